package br.gov.pi.tce.sagres.saldo;

import br.gov.pi.tce.sagres.annotation.ForeignReference;
import br.gov.pi.tce.sagres.annotation.MonetaryValue;
import br.gov.pi.tce.sagres.annotation.TextFile;
import br.gov.pi.tce.sagres.annotation.TransientSource;
import br.gov.pi.tce.sagres.entity.AtualizacaoOrcamentaria;
import br.gov.pi.tce.sagres.entity.CadastroConta;
import br.gov.pi.tce.sagres.entity.ClasseExportacao;
import br.gov.pi.tce.sagres.entity.CodigoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.ElencoConta;
import br.gov.pi.tce.sagres.entity.EntityTCE;
import br.gov.pi.tce.sagres.entity.PagamentoResto;
import br.gov.pi.tce.sagres.entity.PagamentoRestoEstorno;
import br.gov.pi.tce.sagres.entity.ReceitaExcedida;
import br.gov.pi.tce.sagres.entity.RetencaoResto;
import br.gov.pi.tce.sagres.entity.TecnicoResponsavel;
import br.gov.pi.tce.sagres.entity.UnidadeGestora;
import br.gov.pi.tce.sagres.entity.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.entity.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.Decryptor;
import br.gov.pi.tce.sagres.utils.ZipArchiver;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipException;

import javax.persistence.EntityManager;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NoResultException;
import javax.persistence.Transient;
import javax.swing.JProgressBar;

import org.apache.log4j.Logger;

/**
 * Classe responsavel pela exportacao dos registros da base de dados do sistema.
 *
 */
@SuppressWarnings(value = "all")
public class DataExporter {

    private EntityManager entityManager; // Gerenciador de persistencia do JPA2
    private File exportDir; // Diretorio onde os arquivos XML serao exportados
    private List<String> logs; // Registra os logs da exportacao
    private List<ClasseExportacao> classes; // Lista de classes a serem exportadas
    private XStream xstream; // Objeto para geracao do XML
    private UnidadeGestora unidadeGestora; // A unidade gestora
    private final String separator = System.getProperty("os.name").toUpperCase().contains("LINUX") ? "/" : "\\"; // Separador de pasta baseado no S.O.
    // Logger
    private Logger logger = Logger.getLogger(DataExporter.class);

    /**
     * Construtor utilizado para exportar os dados da unidade gestora.
     *
     * @param em Gerenciador de persistencia do JPA2.
     * @param diretorioExportacao Diretorio onde os arquivos XML serao
     * exportados
     * @param unidadeGestora Unidade gestora cujo periodo de referencia sera exportado.
     */
    public DataExporter(EntityManager em, File diretorioExportacao, UnidadeGestora unidadeGestora) {
        this.xstream = new XStream();
        this.entityManager = em;
        this.exportDir = diretorioExportacao;
        this.logs = new ArrayList<String>();
        this.classes = this.loadClasses();
        this.unidadeGestora = unidadeGestora;
        if (entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().rollback();
        }
        entityManager.getTransaction().begin();
    }

    /**
     * Exporta os dados *
     *
     * @throws Exception
     */
    public void export(JProgressBar jPBWait) throws Exception {
        List<File> arquivos = new ArrayList<File>();
        File file;
        for (ClasseExportacao c : this.getClasses()) {
            System.out.print("Exportando dados <<" + c.getNomeClasse());
            jPBWait.setString("Exportando dados <<" + c.getNomeClasse() + ">>");
            jPBWait.repaint();
            log("   ");
            log("Gerando arquivo " + c.getNomeClasse() + ".xml");
            file = exportClass(c);
            if (file == null) {
                log("Não foi possível gerar o arquivo " + c.getNomeClasse() + ".xml.");
                throw new Exception("");
            }
            arquivos.add(file);
        }
        File arquivoCompactado = compressAll(arquivos);
        File arquivoHash = writeHashFile(arquivoCompactado, unidadeGestora.getCodigoUG() + (unidadeGestora.getMesReferencia() > 9 ? unidadeGestora.getMesReferencia() : "0" + unidadeGestora.getMesReferencia()) + unidadeGestora.getAnoReferencia() + "BM.zip");
        ZipArchiver zip = new ZipArchiver();
        File dados = new File(exportDir.getAbsolutePath() + System.getProperty("file.separator") + "dados.zip");
        File[] files = {arquivoCompactado, arquivoHash};
        try {
            zip.compressFiles(dados, files);
            zip.finish();
            zip.encrypt(exportDir.getAbsolutePath() + System.getProperty("file.separator") + unidadeGestora.getCodigoUG() + (unidadeGestora.getMesReferencia() > 9 ? unidadeGestora.getMesReferencia() : "0" + unidadeGestora.getMesReferencia()) + unidadeGestora.getAnoReferencia() + "BM.zip", dados.getAbsolutePath(), "<ZIP_PASSWORD>");
        } catch (ZipException ex) {
            log("  ");
            log("Não foi possível gerar o arquivo com os dados da exportação.");
            log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
            throw new Exception("");
        } catch (IOException ex) {
            log("  ");
            log("Não foi possível gerar o arquivo com os dados da exportação.");
            log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
            throw new Exception("");
        }
        arquivoHash.delete(); // deletando o arquivo
        arquivoCompactado.delete(); // deletando o arquivo zip
    }

    /**
     * Escreve o arquivo XML da classe.
     *
     * @param classeExportacao Nome da ClasseExportacao
     * @param xml Conteudo XML da ClasseExportacao
     * @return Arquivo (Objeto) XML gerado.
     */
    private File writeXmlFile(ClasseExportacao classeExportacao, String xml) {
        try {
            File file = new File(exportDir.getAbsolutePath() + separator + classeExportacao.getNomeClasse() + ".xml");
            FileOutputStream fs = new FileOutputStream(file);
            byte[] arquivo = xml.getBytes("ISO-8859-1");
            fs.write(arquivo);
            fs.flush();
            fs.close();
            return file;
        } catch (IOException ex) {
            logger.error("Erro ao abrir arquivo " + classeExportacao.getNomeClasse() + ".xml", ex);
            return null;
        }

    }

    /**
     * Compacta todos os arquivos, e deleta os arquivos utilizados.
     *
     * @param arquivos Lista com o Objeto do arquivo
     */
    private File compressAll(List<File> arquivos) {
        try {
            return compressToPath(arquivos, exportDir.getAbsolutePath() + System.getProperty("file.separator"));
        } catch (ZipException ex) {
            log("  ");
            log("Não foi possível gerar o arquivo com os dados da exportação.");
            log("  ");
            log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
            deleteFiles(arquivos);
            return null;
        } catch (IOException ex) {
            log("  ");
            log("Não foi possível gerar o arquivo com os dados da exportação.");
            log("  ");
            log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
            deleteFiles(arquivos);
            return null;
        }
    }

    /**
     * Escreve o arquivo Hash com o nome do arquivo zip, e seu MD5.
     */
    private File writeHashFile( File arquivoZip, String nomeArquivo) {
        /* criando o arquivo hash para posterior comparacao */
        try {
            File saida = new File(exportDir.getAbsolutePath() + System.getProperty("file.separator") + "hash.txt");
            byte[] arq = Decryptor.readBytes(arquivoZip);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] resultado = md5.digest(arq);
            String hash = toHex(resultado);
            TextFile arqTexto = new TextFile(saida);
            arqTexto.writeLine(hash + nomeArquivo + MainWindow.HASH_SUFFIX);
            return saida;
        } catch (NoSuchAlgorithmException ex) {
            return null;
        } catch (IOException ex) {
            log("  ");
            log("Não foi possível gerar o arquivo Hash com os dados da exportação.");
            log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
            return null;
        }
    }

    /**
     * O metodo toHex converte o vetor em byte em valor hexadecimal.
     *
     * @param codigo Vetor de bytes (16 primeiros bytes sao convertidos).
     * @return: Retorna uma sequencia de caracteres correspondente ao valor do
     * vetor.
     */
    private String toHex(byte[] codigo) {
        String hexDigits = "0123456789abcdef"; // Todos os caracteres em hexagesimal.
        StringBuffer sbuffer = new StringBuffer(); // Objeto para armazenamento dos caracteres.

        for (int i = 0; i < 16; i++) { // Adiciona o valor do byte em caracter ao StringBuffer.

            int j = (int) codigo [ i] & 0xFF;
            sbuffer.append(hexDigits.charAt(j / 16));
            sbuffer.append(hexDigits.charAt(j % 16));
        }
        return String.valueOf(sbuffer); // retorna a sequencia de caracteres.

    }

    /**
     * Compacta todos os arquivos que estiverem na lista em um arquivo zip.
     *
     * @param arquivos Lista de arquivos a serem compactados.
     * @param path Caminho onde o arquivo compactado sera salvo.
     * @throws ZipException
     * @throws IOException
     */
    private File compressToPath(List<File> arquivos, String path) throws ZipException, IOException {
        ZipArchiver zip = new ZipArchiver();
        File arquivoCompactado = new File(path + "arquivos.zip");
        zip.compressFileList(arquivoCompactado, arquivos);
        deleteFiles(arquivos);
        return arquivoCompactado;
    }

    /**
     * Deleta a lista de arquivos
     *
     * @param arquivos A lista.
     */
    private void deleteFiles(List<File> arquivos) {
        for (File f : arquivos) {
            f.delete(); // deleta o arquivo.

        }
    }

    /**
     * Exporta a Classe, e retorna o arquivo XML gerado.
     *
     * @param classeExportacao Nome da Classe.
     * @return Arquivo XML gerado.
     */
    private File exportClass(ClasseExportacao classeExportacao) {
        File output = null;
        try {
            Class classe = Class.forName("br.gov.pi.tce.sagres.entity." + classeExportacao.getNomeClasse());
            List<Object> listaObjetos = queryObjects(classe);
            if ((listaObjetos != null) && (listaObjetos.size() != 0)) {
                log("    >>Arquivo " + classeExportacao.getNomeClasse() + " gerado com " + listaObjetos.size() + " registros.");
            } else {
                log("    >>Arquivo " + classeExportacao.getNomeClasse() + " sem registros.");
            }
            try {

                System.out.println("inicializarTransientesTransiente: " + classe.getName());
                initTransients(classe, listaObjetos);
                xstream.alias(classe.getSimpleName(), Class.forName(classe.getName()));
                System.out.println("omiteAtributosDesnecessarios: " + classe.getName());
                omitFields(xstream, classe);
                output = writeXmlFile(classeExportacao, xstream.toXML(listaObjetos));
                classeExportacao.setSituacao("OK");
                classeExportacao.setRegistrosLidos(listaObjetos.size());
                classeExportacao.setValor(sumValue(classe));
                if (listaObjetos.size() == 0) {
                    classeExportacao.setInformacoes("Nada a Informar");
                } else {
                    classeExportacao.setInformacoes("");
                }
                return output;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException ex) {
            logger.error("Erro na classe: " + getClass().getName() + " ao " + "processar a classe " + classeExportacao.getNomeClasse(), ex);
            return output;
        } catch (Exception e) {
            e.printStackTrace();
            return output;
        }
        return output;
    }

    /**
     * Metodo que identifica se a classe tem o Ano de Referencia
     *
     * @param classe Nome da Classe
     * @return True ou False
     */
    private boolean hasAnoReferencia(Class classe) {
        try {
            classe.getDeclaredField("anoReferencia");
            return true;
        } catch (NoSuchFieldException n) {
            return false;
        }
    }

    /**
     * Soma o campo monetario da classe e retorna o total formatado em reais.
     */
    private String sumValue(Class classe) {
        String campoValor = "";
        for (Field f : classe.getDeclaredFields()) {
            if (f.getAnnotation(MonetaryValue.class) != null) {
                campoValor = f.getName();
                break;
            }
        }
        if (campoValor.equals("")) {
            return "-   ";
        }
        BigDecimal valor = BigDecimal.ZERO;
        try {
            if (hasAnoReferencia(classe)) {
                valor = (BigDecimal) entityManager.createQuery("select sum(" + campoValor + ") From " + classe.getSimpleName() + " where anoReferencia = " + this.unidadeGestora.getAnoReferencia() + " and mesReferencia = " + this.unidadeGestora.getMesReferencia()).getSingleResult();
            } else {
                valor = (BigDecimal) entityManager.createQuery("select sum(" + campoValor + ") From " + classe.getSimpleName()).getSingleResult();
            }
        } catch (NoResultException e) {
        }
        if (valor == null) {
            return "R$ 0,00";
        } else {
            return NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(valor);
        }

    }

    /**
     * Monta o join fetch do HQL. Utiliza o ManyToOne e JoinColumn (anotacao)
     * para saber quais campos fazem referencia a outras classes, para gerar o
     * join fetch.
     *
     * @param classe Nome da Classe
     * @return Join Fetch da Classe
     */
    private String joinFetchClause(Class classe) {
        String saida = "";
        for (Field f : classe.getDeclaredFields()) {
            if (f.isAnnotationPresent(ManyToOne.class)) {
                JoinColumn m = f.getAnnotation(JoinColumn.class);
                if (m.nullable()) {
                    saida += " left join fetch e." + f.getName() + " ";
                } else {
                    saida += " inner join fetch e." + f.getName() + " ";
                }
            }
        }
        return saida;
    }

    /**
     * Recupera todos os objetos de uma classe do banco de dados.
     *
     * @param classe Nome da Classe.
     * @return Lista de Objetos.
     */
    private List<Object> queryObjects(Class classe) {
        if (entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().rollback();
        }
        entityManager.getTransaction().begin();

        if (hasAnoReferencia(classe)) {
            return entityManager.createQuery("From " + classe.getSimpleName() + " e " + joinFetchClause(classe) + " where e.anoReferencia = " + unidadeGestora.getAnoReferencia() + " and e.mesReferencia = " + unidadeGestora.getMesReferencia()).getResultList();
        } else {
            return entityManager.createQuery("From " + classe.getSimpleName() + " e " + joinFetchClause(classe)).getResultList();
        }
    }

    /**
     * Fornece a lista de classes a serem exportadas.
     *
     * @return Lista de classes exportadas.
     */
    public List<ClasseExportacao> getClasses() {
        return classes;
    }

    /**
     * Retorna os logs da Exportador.
     *
     * @return Lista contendo os logs da Exportador.
     */
    public List<String> getLogs() {
        return logs;
    }

    /**
     * Fornece a lista de classes que devem ser exportadas.
     *
     * @return classeExportacao lista.
     */
    private List<ClasseExportacao> loadClasses() {
        List<ClasseExportacao> lista = entityManager.createQuery("From ClasseExportacao where indicadorExportacao = 'S'").getResultList();
        return lista;
    }

    /**
     * Insere parte do log de exportacao
     *
     * @param log Log
     */
    private void log(String log) {
        logs.add(log);
    }

    private void omitFields(XStream xStream, Class classe) throws ClassNotFoundException {
        xStream.omitField(EntityTCE.class, "changeSupport"); // ignorar o campo changeSupport nas classes
        xStream.omitField(classe, "serialVersionUID");
        for (Field f1 : classe.getDeclaredFields()) {
            if (f1.getName().equals("cpfOrdenador")) {
                System.out.print("cpfOrdenador");
            }
            if ((f1.getType().equals(List.class)) || ((f1.getAnnotation(ManyToOne.class) != null) && (f1.getAnnotation(ForeignReference.class) != null)) || ((classe.equals(UnidadeOrcamentaria.class)) && ((f1.getType().equals(TecnicoResponsavel.class) || f1.getType().equals(UnidadeGestoraAdm.class)))) || ((classe.equals(RetencaoResto.class)) && ((f1.getType().equals(PagamentoResto.class) || f1.getType().equals(PagamentoRestoEstorno.class))))
                    || ((classe.equals(AtualizacaoOrcamentaria.class)) && ((f1.getType().equals(ReceitaExcedida.class)))) || ((classe.equals(CadastroConta.class)) && ((f1.getType().getName().equals("colunaInutilizada"))))
                    || ((classe.equals(CodigoReceitaOrcamentaria.class)) && ((f1.getType().equals(CodigoReceitaOrcamentaria.class)))) || ((classe.equals(ElencoConta.class)) && ((f1.getType().equals(ElencoConta.class))))) {
                xStream.omitField(classe, f1.getName());
            } else if ((f1.getType().getName().startsWith("br.gov.pi.tce.sagres.entity")) && (!f1.getType().equals(classe))) {
                Class clazz = f1.getType();
                omitFields(xStream, clazz);
            }
        }
    }

    /**
     * Metodo para invocar a inicializacao dos campos transientes nas classes
     * Entity de acordo com seu tipo
     *
     * @param classe - A classe com os campos de interesse
     */
    private void initTransients(Class classe, List<Object> listaObjetos) {
        Method method;
        try {
            method = classe.getMethod("inicializaTransientes");
        } catch (NoSuchMethodException ex) {
            // se nao tiver o metodo inicializador, nao tem campos a serem populados
            return;
        } catch (SecurityException ex) {
            return;
        }

        for (Object o : listaObjetos) {
            try {
                initTransientFields(classe, o);
                // executa o metodo
                method.invoke(o);
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (InvocationTargetException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     *
     * Metodo recursivo para popular transientes de subclasses
     *
     * @param classe
     * @param o
     */
    private void initTransientFields(Class classe, Object o) {

        for (Field campo : classe.getDeclaredFields()) {
            Class classeAlvo = null;
            TransientSource anotacaoCampo = findTransientAnnotation(campo);

            if (anotacaoCampo == null) {
                continue;
            } else {
                classeAlvo = anotacaoCampo.targetClass();
            }
            // se existe a classe alvo, verifica se esta com os campos de suas associacoes
            // populados
            if (!classeAlvo.equals(void.class)) {
                // busca o objeto da classe alvo de modo que ela possa ser inicializada
                for (Field campotransiente : classe.getDeclaredFields()) {
                    if (campotransiente.getType().
                            toString().
                            replace("class ", "").
                            equals(classeAlvo.getName())) {
                        // a classe do campo transiente eh a mesma do valor informado na anotacao

                        boolean isTargetOk = initTargetAndCheck(classe, classeAlvo,
                                                                o, campotransiente);

                        if (!isTargetOk) {
                            try {
                                Object objetoAlvo = classe.getMethod("get"
                                        + campotransiente.getName().substring(0, 1).toUpperCase()
                                        + campotransiente.getName().substring(1)).invoke(o);
                                if (objetoAlvo != null) {
                                    initTransientFields(classeAlvo, objetoAlvo);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    private TransientSource findTransientAnnotation(Field campo) {
        TransientSource anotacaoCampo = null;
        if (campo.isAnnotationPresent(Transient.class) && campo.isAnnotationPresent(TransientSource.class)) {
            try {
                anotacaoCampo = campo.getAnnotation(TransientSource.class);
            } catch (Exception ex) {
                System.out.print(ex.getMessage());
            }
        }
        return anotacaoCampo;
    }

    private boolean fieldsPopulated(Class classe, Object o) {
        boolean camposTransientesEstaoAlimentados = true;
        for (Field campo : classe.getDeclaredFields()) {
            Annotation anotacao = findTransientAnnotation(campo);
            if (anotacao != null) {
                try {
                    // invoca o gets dos campos da classe para verificar se estao
                    // nulos ou nao
                    Method metodoGetClasse = classe.getMethod("get"
                            + campo.getName().substring(0, 1).toUpperCase()
                            + campo.getName().substring(1));

                    Object objetoGet = metodoGetClasse.invoke(o);
                    camposTransientesEstaoAlimentados =
                            camposTransientesEstaoAlimentados && (objetoGet != null);
                } catch (NoSuchMethodException ex) {
                    camposTransientesEstaoAlimentados = true;
                } catch (SecurityException ex) {
                    camposTransientesEstaoAlimentados = true;
                } catch (IllegalAccessException ex) {
                    camposTransientesEstaoAlimentados = false;
                } catch (IllegalArgumentException ex) {
                    camposTransientesEstaoAlimentados = false;
                } catch (InvocationTargetException ex) {
                    camposTransientesEstaoAlimentados = false;
                } catch (Exception ex) {
                    camposTransientesEstaoAlimentados = false;
                }
            }
        }
        return camposTransientesEstaoAlimentados;
    }

    private boolean initTargetAndCheck(Class classe, Class classeAlvo,
                                       Object o, Field campo) {
        try {
            Method metodoGetClasse = classe.getMethod("get"
                    + campo.getName().substring(0, 1).toUpperCase()
                    + campo.getName().substring(1));

            Object objetoClasseAlvo = metodoGetClasse.invoke(o);

            Method metodoIniTransientesClasseAlvo
                    = classeAlvo.getMethod("inicializaTransientes");

            // causal - o objeto dessa classe pode ser nulo
            metodoIniTransientesClasseAlvo.invoke(objetoClasseAlvo);
            return fieldsPopulated(classeAlvo, objetoClasseAlvo);
        } catch (NoSuchMethodException ex) {
            // se nao tiver o metodo inicializador, nao tem campos a serem populados
            return true;
        } catch (SecurityException ex) {
            return true;
        } catch (IllegalAccessException ex) {
            return true;
        } catch (IllegalArgumentException ex) {
            return true;
        } catch (InvocationTargetException ex) {
            return true;
        } catch (Exception ex) {
            return true;
        }
    }
}
