/*
 * Registry JAXB uses to create Batch, Command and CreationOptionType objects; each method returns
 * a new, empty instance.
 */
package oracle.mapviewer.builder.wizard.importimage.georaster.v100.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{

    public CreationOptionType createCreationOptionType()
    {
        return new CreationOptionType();
    }

    public Command createCommand()
    {
        return new Command();
    }

    public Batch createBatch()
    {
        return new Batch();
    }

}
