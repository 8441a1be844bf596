/*
 * Fills a JasperReports report on its own thread and shows it in a viewer, reporting failures
 * through dialogs and the log. A caller picks a mode by calling one of the set...Params methods,
 * which store the report name, parameters and data source and set model. The caller then calls
 * start or startWithProgress, and run dispatches on model to one runner. The database modes open a
 * DatabaseConnection, fill from either a query result set or the connection itself, write a
 * .jrprint file beside the .jasper template, and close the connection in finally. The
 * no-connection mode fills in memory from a ColecaoDataSource.
 */
package br.gov.pi.tce.sagres.utils;

import br.gov.pi.tce.sagres.utils.objdatasource.ColecaoDataSource;

import java.awt.Component;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.view.JasperViewer;

import org.apache.log4j.Logger;

public class ExibeRelThread extends Thread {

    /**
     * These fields are set by the parameter setters on the caller's thread and read by run on this
     * thread, so they must be set before start is called.
     */
    private String sqlQuery;
    private String reportName;
    private Map parameters;
    private String url;
    private String driver;
    private String login;
    private String password;
    private boolean modal;

    /**
     * Selects which runner run calls. Each setter assigns its own value, and the default is the
     * simple query report.
     */
    private enum Model {

        EXIBERELATORIO_SUBRELATORIO, EXIBERELATORIOTABELAS, EXIBERELATORIOSIMPLES, EXIBERELATORIOSEMCONEXAO
    }
    private boolean running = false;
    private Model model = Model.EXIBERELATORIOSIMPLES;
    private ColecaoDataSource dataSource;
    /**
     * Optional: it stays null when the thread is started with plain start, and then the progress
     * calls do nothing.
     */
    private JProgressBar progressBar = null;

    private static Logger logger = Logger.getLogger(ExibeRelThread.class);

    public ExibeRelThread(String nome) {
        super(nome);
    }

    /**
     * Sets the optional progress bar to indeterminate for the whole job and turns it off at the
     * end. The runners catch their own exceptions, so the reset at the end is also reached after a
     * report fails with an exception.
     */
    @Override
    public void run() {
        running = true;
        setProgressIndeterminate(true);
        switch (model) {
            case EXIBERELATORIO_SUBRELATORIO:
            	System.out.println("EXIBERELATORIO_SUBRELATORIO");
                runSubReport();
                break;
            case EXIBERELATORIOTABELAS:
            	System.out.println("EXIBERELATORIOTABELAS");
                runTables();
                break;
            case EXIBERELATORIOSIMPLES:
            	System.out.println("EXIBERELATORIOSIMPLES");
                runSimple();
                break;
            case EXIBERELATORIOSEMCONEXAO:
            	System.out.println("EXIBERELATORIOSEMCONEXAO");
                runWithoutConnection();
                break;
            default:
                break;
        }
        setProgressIndeterminate(false);
        running = false;
    }

    /**
     * Stores the bar before start so that run sees it. As with any Thread, calling this a second
     * time throws IllegalThreadStateException.
     */
    public void startWithProgress(JProgressBar progress) {
        this.progressBar = progress;
        this.start();
    }

    /**
     * The null check lets the runners work the same way with or without a bar.
     */
    private void setProgressIndeterminate(boolean ativado) {
        if (progressBar != null) {
            progressBar.setIndeterminate(ativado);
        }
    }

    /**
     * Shows the text on the bar and repaints it; does nothing when no bar was given.
     */
    private void setProgressMessage(String mensagem) {
        if (progressBar != null) {
            progressBar.setString(mensagem);
            progressBar.repaint();
        }
    }

    /**
     * Runs sqlQuery, fills the report from its rows, and also passes the open connection as
     * parameter CONEXAO, so subreports inside the template can query the same database. The filled
     * result goes to reportName.jrprint and is shown in a non-modal JasperViewer that does not end
     * the program when closed.
     */
    private void runSubReport() {
        DatabaseConnection dbConnection = null;
        try {

            dbConnection = new DatabaseConnection(login, password, url, this.driver);
            dbConnection.executeQuery(sqlQuery);
            JRResultSetDataSource jrDataSource = new JRResultSetDataSource(dbConnection.getResultSet());

            // This writes into the caller's map, so CONEXAO stays in it after the report runs.
            parameters.put("CONEXAO", dbConnection.getConnection());
            JasperFillManager.fillReportToFile(reportName + ".jasper", reportName + ".jrprint", parameters,
                    jrDataSource);

            JasperViewer.viewReport(reportName + ".jrprint", false, false);

        } catch (JRException e) {
            JOptionPane.showMessageDialog(null, buildJrErrorMessage(e, reportName), "Erro", JOptionPane.ERROR_MESSAGE);
            logger.error("br.gov.pi.tce.sagres.utils.ExibeRel - metodo exibeRelatorio_SubRelatorio", e);
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, buildSqlErrorMessage(e), "Erro", JOptionPane.ERROR_MESSAGE);
            logger.error("br.gov.pi.tce.sagres.utils.ExibeRel - metodo exibeRelatorio_SubRelatorio", e);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, buildErrorMessage(e, "ao gerar relatório composto.", null),
                    "Erro ao gerar relatório composto", JOptionPane.ERROR_MESSAGE);
            logger.error("br.gov.pi.tce.sagres.utils.ExibeRel - metodo exibeRelatorio_SubRelatorio", e);
        } finally {
            // The connection is closed whatever the outcome, and errors while closing are only
            // logged, not shown.
            try {
                dbConnection.close();
            } catch (SQLException e) {
                logger.error("br.gov.pi.tce.sagres.utils.ExibeRel - metodo exibeRelatorio_SubRelatorio", e);
            } catch (Exception e) {
                logger.error("br.gov.pi.tce.sagres.utils.ExibeRel - metodo exibeRelatorio_SubRelatorio", e);
            }
        }
    }

    /**
     * Configures the mode in which the template runs its own query over a live connection, so no
     * SQL text is taken.
     */
    public void setTablesParams(String nomeRelatorio, Map parametros, String url, String driver, String login,
            String senha) {
        reportName = nomeRelatorio;
        parameters = parametros;
        this.url = url;
        this.driver = driver;
        this.login = login;
        password = senha;
        model = Model.EXIBERELATORIOTABELAS;
    }

    /**
     * Passes the connection to the fill instead of a result set, so the query inside the .jasper
     * template is used. This fill overload writes reportName.jrprint beside the template, which
     * the next step opens. The viewer is given the Brazilian Portuguese locale.
     */
    private void runTables() {
        DatabaseConnection dbConnection = null;
        try {
            dbConnection = new DatabaseConnection(login, password, url, this.driver);
            setProgressMessage("Gerando relatório...");
            JasperFillManager.fillReportToFile(reportName + ".jasper", parameters, dbConnection.getConnection());
            setProgressMessage("Visualizar relatório.");
            JasperViewer.viewReport(reportName + ".jrprint", false, false, new Locale("pt", "BR"));
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, buildSqlErrorMessage(e), "Erro", JOptionPane.ERROR_MESSAGE);
            logger.error("br.gov.pi.tce.sagres.utils.ExibeRel - metodo exibeRelatorioSimples", e);
        } catch (JRException e) {
            JOptionPane.showMessageDialog(null, buildJrErrorMessage(e, reportName), "Erro", JOptionPane.ERROR_MESSAGE);
            logger.error("br.gov.pi.tce.sagres.utils.ExibeRel - metodo exibeRelatorioSimples", e);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, buildErrorMessage(e, "ao gerar relatório simples.", null),
                    "Erro ao gerar relatório composto", JOptionPane.ERROR_MESSAGE);
            logger.error("br.gov.pi.tce.sagres.utils.ExibeRel - metodo exibeRelatorioSimples", e);
        } finally {
            try {
                dbConnection.close();
            } catch (SQLException e) {
                logger.error("br.gov.pi.tce.sagres.utils.ExibeRel - metodo exibeRelatorioSimples", e);
            } catch (Exception e) {
                logger.error("br.gov.pi.tce.sagres.utils.ExibeRel - metodo exibeRelatorioSimples", e);
            }
        }

    }

    /**
     * Moves the content pane of the given JasperViewer into a modal 800x600 dialog centred on
     * screen, owned by a new JFrame that is never shown. setVisible blocks this thread until the
     * dialog closes, so the runner does not return while the report is open.
     */
    private static void showViewer(JasperViewer jrViewer) {
        JDialog viewer = new JDialog(new JFrame(), "Visualização do Relatório", true);
        viewer.setSize(800, 600);
        viewer.setLocationRelativeTo(null);
        viewer.getContentPane().add(jrViewer.getContentPane());
        viewer.setVisible(true);
    }

    /**
     * Configures the query mode, where isModal chooses between the blocking dialog and a free
     * viewer window.
     */
    public void setSimpleParams(String query, String nomeRelatorio, Map parametros, String url, String driver,
            String login, String senha, boolean isModal) {
        sqlQuery = query;
        reportName = nomeRelatorio;
        parameters = parametros;
        this.url = url;
        this.driver = driver;
        this.login = login;
        password = senha;
        modal = isModal;
        model = Model.EXIBERELATORIOSIMPLES;
    }

    /**
     * Both branches fill from the query rows into reportName.jrprint. The modal branch then reads
     * that file back into a JasperPrint to build a viewer for showViewer, while the other branch
     * passes the file name to viewReport.
     */
    private void runSimple() {
        DatabaseConnection dbConnection = null;
        try {

            dbConnection = new DatabaseConnection(login, password, url, this.driver);
            setProgressMessage("Consultando informações no banco...");
            dbConnection.executeQuery(sqlQuery);
            JRResultSetDataSource jrRs = new JRResultSetDataSource(dbConnection.getResultSet());
            if (modal) {
                JasperFillManager.fillReportToFile(reportName + ".jasper", reportName + ".jrprint", parameters, jrRs);
                JasperPrint jasperPrint = (JasperPrint) JRLoader.loadObjectFromFile(reportName + ".jrprint");
                JasperViewer jrViewer = new JasperViewer(jasperPrint, false);
                showViewer(jrViewer);
            } else {
                JasperFillManager.fillReportToFile(reportName + ".jasper", reportName + ".jrprint", parameters, jrRs);
                JasperViewer.viewReport(reportName + ".jrprint", false, false);
            }
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, buildSqlErrorMessage(e), "Erro", JOptionPane.ERROR_MESSAGE);
            logger.error("br.gov.pi.tce.sagres.utils.ExibeRel - metodo exibeRelatorioSimples", e);
        } catch (JRException e) {
            JOptionPane.showMessageDialog(null, buildJrErrorMessage(e, reportName), "Erro", JOptionPane.ERROR_MESSAGE);
            logger.error("br.gov.pi.tce.sagres.utils.ExibeRel - metodo exibeRelatorioSimples", e);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, buildErrorMessage(e, "ao gerar relatório simples.", null),
                    "Erro ao gerar relatório composto", JOptionPane.ERROR_MESSAGE);
            logger.error("br.gov.pi.tce.sagres.utils.ExibeRel - metodo exibeRelatorioSimples", e);
        } finally {
            try {
                dbConnection.close();
            } catch (SQLException e) {
                logger.error("br.gov.pi.tce.sagres.utils.ExibeRel - metodo exibeRelatorioSimples", e);
            } catch (Exception e) {
                logger.error("br.gov.pi.tce.sagres.utils.ExibeRel - metodo exibeRelatorioSimples", e);
            }
        }
    }

    /**
     * Configures the in-memory mode: no database fields are needed, because the rows come from the
     * given collection data source.
     */
    public void setNoConnectionParams(ColecaoDataSource colecaoDataSource, String nomeRelatorio, Map parametros,
            boolean isModal) {
        dataSource = colecaoDataSource;
        reportName = nomeRelatorio;
        parameters = parametros;
        modal = isModal;
        model = Model.EXIBERELATORIOSEMCONEXAO;
    }

    /**
     * Loads the compiled template, fills it in memory without writing a .jrprint file, and shows
     * the result in a modal or free viewer. Unlike the database modes, failures here are only
     * logged and no dialog is shown.
     */
    private void runWithoutConnection() {
        try {
            JasperReport relatoriosJasper = (JasperReport) JRLoader
                    .loadObjectFromFile(reportName + ".jasper");
            JasperPrint jasperPrint = JasperFillManager.fillReport(relatoriosJasper, parameters, dataSource);
            if (modal) {
                JasperViewer jrViewer = new JasperViewer(jasperPrint, false);
                showViewer(jrViewer);
            } else {
                JasperViewer.viewReport(jasperPrint, false);
            }
        } catch (JRException ex) {
            logger.error("br.com.fornecedor.utils - ExibeRel - metodo exibeRelatorioSimples", ex);
        } catch (Exception ex) {
            logger.error("br.com.fornecedor.utils - ExibeRel - metodo exibeRelatorioSimples", ex);
        }
    }

    //Métodos Estáticos...
    private static String buildJrErrorMessage(JRException jre, String nomeRelatorio) {
        // Names the class of the cause when there is one, for example
        // java.io.FileNotFoundException. Fixed text replaces a null cause or a null message.
        return "Atenção! Erro ao gerar arquivo para impressão.\n" + "Nome do relatório: " + nomeRelatorio + "\n"
                + "Possível Causa: "
                + (jre.getCause() == null ? " Não identificada pelo sistema." : jre.getCause().getClass().getName())
                + "\n" + "Mensagem da Exceção: " + (jre.getMessage() == null ? " Não informada" : jre.getMessage());
    }

    private static String buildSqlErrorMessage(SQLException s) {
        // Fixed advice text, followed by the SQL state and the driver's message, with fixed text
        // when the message is null.
        return "Atenção! Erro ao efetuar consulta no banco de dados.\n"
                + "Possível causa não identificada.\n"
                + "Sugestões:\n"
                + "1. Se você estiver usando um terminal tente reiniciar seu computador e verifique\n"
                + "se a rede está funcionando, se estiver acessando o programa no servidor,\n"
                + "tente reiniciá-lo, e caso o erro persista, entre em contado conosco.\n"
                + "2.Verifique se o servidor foi desligado e ligue-o novamente.\n" + "Estado da SQL: " + s.getSQLState()
                + "\n"
                + "Mensagem do banco de dados: " + (s.getMessage() == null ? "Não informada" : s.getMessage());
    }

    private static String buildErrorMessage(Exception e, String operacao, Component telaOrigem) {
        // Also prints the stack trace to standard error as a side effect. Every caller here passes
        // null for the screen, so the text always says the screen is not identified.
        e.printStackTrace();
        return "Atenção! Erro não identificado " + operacao + ".\n"
                + "Por gentileza, anote o conteúdo desta mensagem e informe-nos sobre\n"
                + "este erro pelo email desenvolvimento@orgao.example\n" + "Mensagem da exceção"
                + (e.getMessage() == null ? " não informada." : (": " + e.getMessage())) + "\n"
                + "Nome da Classe da Exceção: " + e.getClass().getName() + "\n" + "Tela: "
                + ((telaOrigem == null) ? " não identificada" : (telaOrigem.getClass().getSimpleName()));
    }
}
