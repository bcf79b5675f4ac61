/*
 * Holds the European Portuguese messages for the builder's error codes. They are keyed by the same
 * MAPVIEWER codes as the other language bundles, so a caller can fetch a message by code whatever
 * the locale. ResourceBundle.getBundle uses this class for the pt locale. For a pt_BR request,
 * ErrorMessages_pt_BR is tried first and this class sits after it in the lookup chain.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

public class ErrorMessages_pt extends ListResourceBundle
{
  /**
   * Rows are {key, message} pairs, and ListResourceBundle casts each first element to String, so
   * every key must be a String. For example, getString("MAPVIEWER-02204") returns the image-file
   * import message from the 022xx GeoRaster group.
   */
  static final Object[][] contents = {
    {"MAPVIEWER-02000", "Não existe nenhuma ligação à base de dados carregada."},
    {"MAPVIEWER-02001", "Falha no teste de ligação."},
    {"MAPVIEWER-02002", "Incapaz de registar a ligação à origem dos dados."},
    
    {"MAPVIEWER-02050", "Incapaz de gravar a definição do mapa de base."},
    {"MAPVIEWER-02051", "Incapaz de gravar a definição do estilo."},
    {"MAPVIEWER-02052", "Incapaz de gravar a definição do tema."},
    {"MAPVIEWER-02053", "Incapaz de gravar a definição da camada de mosaicos."},
    {"MAPVIEWER-02054", "Incapaz de duplicar os metadados."},
    {"MAPVIEWER-02055", "Incapaz de apagar os metadados."},
    
    {"MAPVIEWER-02100", "O tipo de estilo avançado é inválido."},
    {"MAPVIEWER-02101", "Incapaz de criar a definição do tema."},
    {"MAPVIEWER-02102", "Incapaz de analisar o valor hexadecimal."},
    {"MAPVIEWER-02103", "Incapaz de analisar a definição do estilo."},
    {"MAPVIEWER-02104", "O sistema não conseguirá gravar este ficheiro."},
    {"MAPVIEWER-02105", "Incapaz de gravar o ficheiro em HTML."},

    {"MAPVIEWER-02200", "A dimensão do bloco do raster é inválida."},
    {"MAPVIEWER-02201", "Incapaz de criar a tabela do GeoRaster."},
    {"MAPVIEWER-02202", "Incapaz de criar a tabela de dados do raster do GeoRaster."},
    {"MAPVIEWER-02203", "Incapaz de inserir o registo do GeoRaster."},
    {"MAPVIEWER-02204", "Incapaz de importar o ficheiro de imagem."},
    {"MAPVIEWER-02205", "Incapaz de geo-referenciar o objeto do GeoRaster."},
    {"MAPVIEWER-02206", "Incapaz de atualizar a extensão espacial do objeto do GeoRaster."},
    {"MAPVIEWER-02207", "Incapaz de gerar as pirâmides para o objeto do GeoRaster."},
    {"MAPVIEWER-02208", "Incapaz de obter a dimensão do objeto do GeoRaster."},
    {"MAPVIEWER-02209", "Incapaz de gravar os metadados do GeoRaster."},
    {"MAPVIEWER-02210", "Incapaz de criar índices espaciais para a tabela do GeoRaster."},
    
    {"MAPVIEWER-02300", "O fornecedor de dados espaciais não está registado."}, 
    {"MAPVIEWER-02301", "Incapaz de inicializar o fornecedor de dados espaciais."}, 
    {"MAPVIEWER-02302", "Incapaz de criar a instância da classe do fornecedor espacial."}, 
  };

  /**
   * The base class calls this to build its lookup map, putting the rows into a hash map in order.
   * If a key were repeated in the table, only the later row's message would survive.
   */
  public Object[][] getContents() 
  {
    return contents;
  }
}
