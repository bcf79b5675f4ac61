/*
 * Supplies Brazilian Portuguese messages for the builder's error codes through the
 * ListResourceBundle contract. The subclass only exposes a key/message table, and the base class
 * handles loading and lookup. Because the bundle name carries both language and country,
 * ResourceBundle.getBundle prefers it over ErrorMessages_pt for a pt_BR locale. It falls back
 * along the parent chain only for keys this table lacks.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

public class ErrorMessages_pt_BR extends ListResourceBundle
{
  /**
   * Covers the same 29 codes as the other language tables shown, so none of these lookups needs
   * the parent bundle. A code added here but not to the other tables would make those locales fall
   * back to a parent bundle or throw MissingResourceException.
   */
  static final Object[][] contents = {
    {"MAPVIEWER-02000", "Não há conexão de banco de dados carregada."},
    {"MAPVIEWER-02001", "Falha no teste da conexão."},
    {"MAPVIEWER-02002", "Não foi possível registrar a conexão da origem de dados."},
    
    {"MAPVIEWER-02050", "Não foi possível salvar a definição do mapa de base."},
    {"MAPVIEWER-02051", "Não foi possível salvar a definição de estilo."},
    {"MAPVIEWER-02052", "Não foi possível salvar a definição de tema."},
    {"MAPVIEWER-02053", "Não foi possível salvar a definição da camada de mosaicos."},
    {"MAPVIEWER-02054", "Não foi possível duplicar metadados."},
    {"MAPVIEWER-02055", "Não foi possível deletar metadados."},
    
    {"MAPVIEWER-02100", "Tipo de estilo avançado inválido."},
    {"MAPVIEWER-02101", "Não foi possível criar a definição de tema."},
    {"MAPVIEWER-02102", "Não é possível fazer parse no valor hexadecimal."},
    {"MAPVIEWER-02103", "Não é possível efetuar parse da definição de estilo."},
    {"MAPVIEWER-02104", "O sistema não poderá salvar este arquivo."},
    {"MAPVIEWER-02105", "Não é possível salvar o arquivo HTML."},

    {"MAPVIEWER-02200", "Tamanho de bloco de rasterização inválido."},
    {"MAPVIEWER-02201", "Não é possível criar tabela GeoRaster."},
    {"MAPVIEWER-02202", "Não é possível criar tabela de dados de rasterização GeoRaster."},
    {"MAPVIEWER-02203", "Não foi possível inserir registro GeoRaster."},
    {"MAPVIEWER-02204", "Não é possível importar arquivo de imagem."},
    {"MAPVIEWER-02205", "Não é possível fazer referência geográfica ao objeto GeoRaster."},
    {"MAPVIEWER-02206", "Não é possível atualizar a extensão espacial do objeto GeoRaster."},
    {"MAPVIEWER-02207", "Não foi possível gerar pirâmides para o objeto GeoRaster."},
    {"MAPVIEWER-02208", "Não é possível recuperar o tamanho do objeto GeoRaster."},
    {"MAPVIEWER-02209", "Não é possível salvar metadados GeoRaster."},
    {"MAPVIEWER-02210", "Não é possível criar índices espaciais para a tabela GeoRaster."},
    
    {"MAPVIEWER-02300", "O provedor de dados espaciais não está registrado."}, 
    {"MAPVIEWER-02301", "Não é possível inicializar o provedor de dados espacial."}, 
    {"MAPVIEWER-02302", "Não é possível criar uma instância da classe do provedor espacial."}, 
  };

  /**
   * The base class copies these rows into its own map on first lookup. Changes to the array's
   * elements after that are therefore not seen by a bundle instance that has already loaded.
   */
  public Object[][] getContents() 
  {
    return contents;
  }
}
