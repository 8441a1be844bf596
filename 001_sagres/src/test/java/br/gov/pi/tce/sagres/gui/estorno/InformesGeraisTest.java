/*
 * Drives the registration screens for general information, suppliers and bank accounts through
 * their Swing components, then reads the saved rows back with queries to check the stored values.
 * The class setup records the lookup rows that the screens' combos select by text. preencher and
 * escolher fill a form through its visible labels, and incluir wraps them in the New, fill, Save
 * sequence. Other tests call the controllers' validate methods directly to check the CPF, CNPJ and
 * duplicate messages. One test changes the EMPENHO table over JDBC to create an entry that blocks
 * a supplier's removal.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import static br.gov.pi.tce.sagres.TelaTeste.abrir;
import static br.gov.pi.tce.sagres.TelaTeste.campo;
import static br.gov.pi.tce.sagres.TelaTeste.clicar;
import static br.gov.pi.tce.sagres.TelaTeste.naEdt;
import static br.gov.pi.tce.sagres.TelaTeste.responder;
import static br.gov.pi.tce.sagres.gui.estorno.Cadastros.gravar;
import static br.gov.pi.tce.sagres.gui.estorno.Cadastros.ler;
import static br.gov.pi.tce.sagres.gui.estorno.Cadastros.selecionar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.controller.AgentePoliticoController;
import br.gov.pi.tce.sagres.controller.CadastroGeralController;
import br.gov.pi.tce.sagres.controller.FornecedorForm;
import br.gov.pi.tce.sagres.controller.TecnicoResponsavelController;
import br.gov.pi.tce.sagres.entity.*;
import br.gov.pi.tce.sagres.gui.MainWindow;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXDatePicker;
import org.junit.BeforeClass;
import org.junit.Test;

/** Telas do menu Informes Gerais, Fornecedor e Contas Bancárias, abertas como a MainWindow as abre. */
public class InformesGeraisTest {

    /**
     * OK is the success message that each save test expects. CPF and CNPJ are the numbers that the
     * save tests expect the forms to accept.
     */
    private static final String OK = "Transação concluída com sucesso.", CPF = "52998224725", CNPJ = "11222333000181";

    @BeforeClass
    public static void abrirUG() throws Exception {
        Cadastros.abrir();
        gravar(CodigoUF.class, "sigla", "PI", "nome", "Piauí");
        gravar(TipoAgentePolitico.class, "numero", (short) 1, "descricao", "Prefeito");
        gravar(TipoTecnico.class, "descricao", "Contador");
        gravar(TipoCredor.class, "numero", (short) 3, "descricao", "Pessoa Jurídica");
        gravar(CodigoBanco.class, "numero", "001", "nome", "Banco do Brasil");
        gravar(TipoContaBancaria.class, "numero", (short) 1, "descricao", "Movimento");
        gravar(TipoConta.class, "numero", (short) 1, "descricao", "Sintética");
        gravar(TipoSistemaContabil.class, "numero", (short) 1, "descricao", "Financeiro");
    }

    private static AgentePolitico agente(String nome) throws Exception {
        // The type is read back with an unfiltered query, so the agent gets the single
        // TipoAgentePolitico recorded in the setup.
        return gravar(AgentePolitico.class, "nome", nome, "tipoAgentePolitico", ler("from TipoAgentePolitico"));
    }

    /** Preenche os campos do formulário pelos rótulos: texto, máscara, combo (item cujo texto contém o valor), data, marcador. */
    private static void preencher(JPanel tela, Object... rotulosEValores) throws Exception {
        // Reading and changing Swing components happens inside naEdt, which passes the work to
        // that helper rather than running it on the test thread.
        naEdt(() -> {
            List<Component> todos = new ArrayList<Component>();
            listar(tela, todos);
            // The arguments come in label/value pairs, so i steps by 2: an even index holds the
            // label text and the next index holds its value.
            for (int i = 0; i < rotulosEValores.length; i += 2) {
                Object valor = rotulosEValores[i + 1];
                Component c = null;
                // The field is taken to be the component listed right after the first JLabel whose
                // text matches exactly. Each label must therefore exist and come directly before
                // its field in listar's order. A label of "" matches a label with empty text,
                // which is how the unlabelled check boxes get true.
                for (int j = 0; j < todos.size() && c == null; j++) {
                    if (todos.get(j) instanceof JLabel && rotulosEValores[i].equals(((JLabel) todos.get(j)).getText())) {
                        c = todos.get(j + 1);
                    }
                }
                // JFormattedTextField is tested before JTextField because it is a subclass. Taking
                // the JTextField branch would call setText and skip setValue's formatted value.
                if (c instanceof JFormattedTextField) {
                    ((JFormattedTextField) c).setValue(valor);
                } else if (c instanceof JTextField) {
                    ((JTextField) c).setText((String) valor);
                } else if (c instanceof JXDatePicker) {
                    ((JXDatePicker) c).setDate((Date) valor);
                } else if (c instanceof JCheckBox) {
                    ((JCheckBox) c).setSelected((Boolean) valor);
                } else {
                    // Any component that is none of the types above is treated as a combo, and its
                    // value must be a String.
                    escolher((JComboBox) c, (String) valor);
                }
            }
        });
    }

    private static void escolher(JComboBox combo, String texto) {
        // The loop does not stop at a match, so when several items contain the text, the last of
        // them ends up selected. Items are compared through String.valueOf, so a null item is read
        // as "null".
        for (int k = 0; k < combo.getItemCount(); k++) {
            if (String.valueOf(combo.getItemAt(k)).contains(texto)) {
                combo.setSelectedIndex(k);
            }
        }
    }

    /**
     * Walks the component tree depth-first and lists each parent before its children, which is the
     * order preencher uses to pair labels with fields.
     */
    private static void listar(Container c, List<Component> todos) {
        for (Component filho : c.getComponents()) {
            todos.add(filho);
            // Combos and date pickers are not opened up. Their inner editors and buttons would
            // otherwise fall between a label and its field and break the label-to-next-component
            // pairing.
            if (filho instanceof Container && !(filho instanceof JComboBox) && !(filho instanceof JXDatePicker)) {
                listar((Container) filho, todos);
            }
        }
    }

    /** Novo, preenche, Salvar; devolve a mensagem da tela (ou a da caixa de diálogo, se abrir uma). */
    private static String incluir(JPanel tela, Object... rotulosEValores) throws Exception {
        clicar(tela, "newButton");
        preencher(tela, rotulosEValores);
        clicar(tela, "saveButton");
        // A non-null result from responder is taken as the text of a dialog that opened during the
        // save; otherwise the message comes from the screen's messageField.
        String aviso = responder("OK");
        return aviso != null ? aviso : ((JTextField) campo(tela, "messageField")).getText();
    }

    @Test
    public void agentePoliticoSalvoPelaTela() throws Exception {
        agente("ANTÔNIO JÁ CADASTRADO");
        CadastroAgentePolitico tela = abrir(CadastroAgentePolitico::new);
        assertEquals(OK, incluir(tela, "Nome:", "JOÃO DA SILVA", "Tipo:", "Prefeito", "CPF:", CPF, "UF:", "PI"));
        clicar(tela, "closeButton");
        AgentePolitico a = (AgentePolitico) ler("from AgentePolitico where nome = 'JOÃO DA SILVA'");
        assertEquals(CPF, a.getCpf());
        assertEquals("PI", a.getCodigoUF().getSigla());
        assertNull(CadastroAgentePolitico.instance);
    }

    @Test
    public void gestorSalvoPelaTelaEDuplicadoRecusado() throws Exception {
        agente("MARIA GESTORA");
        GestorDialog tela = abrir(GestorDialog::new);
        Date inicio = new Date(1293840000000L);
        Object[] dados = {"Agente Político:", "MARIA GESTORA", "Data Inicial:", inicio, "", true};
        // The second save sends the same agent, date and checked box, so it must meet the
        // duplicate warning. The row from the first save is the one read back below.
        assertEquals(OK, incluir(tela, dados));
        assertEquals("Atenção! Você está duplicando um registro já cadastrado.", incluir(tela, dados));
        clicar(tela, "closeButton");
        Gestor g = (Gestor) ler("from Gestor g where g.agentePolitico.nome = 'MARIA GESTORA'");
        assertEquals(inicio, g.getDataInicio());
        assertTrue(g.getStatusSituacao());
    }

    @Test
    public void responsavelTecnicoSalvoPelaTela() throws Exception {
        CadastroResponsavelTecnico tela = abrir(CadastroResponsavelTecnico::new);
        assertEquals(OK, incluir(tela, "Tipo:", "Contador", "CRC:", "PI-1234", "Técnico:", "ANA CONTADORA", "CPF:", CPF,
                "E-mail:", "ana@teste.com.br", "Município:", "TERESINA", "UF:", "PI", "Número:", "120", "CEP:", "64000000"));
        clicar(tela, "closeButton");
        TecnicoResponsavel t = (TecnicoResponsavel) ler("from TecnicoResponsavel where crc = 'PI-1234'");
        assertEquals("ANA CONTADORA", t.getNomeTecnicoResponsavel());
        // The "120" typed into Número is stored as a Short, and the CEP is kept as the eight-digit
        // text.
        assertEquals(Short.valueOf((short) 120), t.getNumeroEndereco());
        assertEquals("64000000", t.getCep());
    }

    /** A conta salva já aparece em "Conta Pai" na mesma sessão da tela. */
    @Test
    public void contaContabilSalvaPelaTela() throws Exception {
        // The first account is saved before the second in the same dialog. The second can only
        // pick "11110000000000" under Conta Pai if the dialog's combo already lists the account
        // just saved.
        ChartOfAccountsDialog tela = abrir(ChartOfAccountsDialog::new);
        assertEquals(OK, incluir(tela, "Conta Contábil:", "11110000000000", "Conta Reduzida:", "1111", "Descrição:", "BANCOS",
                "Função:", "Registra os bancos", "Tipo da Conta:", "Sintética", "Sistema Contábil:", "Financeiro",
                "Ano:", "2011", "Nível:", "4", "Natureza Saldo:", "1", "", true));
        assertEquals(OK, incluir(tela, "Conta Contábil:", "11110201000000", "Conta Reduzida:", "1112", "Descrição:", "BANCO DO BRASIL",
                "Função:", "Registra a conta", "Conta Pai:", "11110000000000",
                "Tipo da Conta:", "Sintética", "Sistema Contábil:", "Financeiro", "Ano:", "2011", "Nível:", "5", "Natureza Saldo:", "1"));
        clicar(tela, "closeButton");
        ElencoConta e = (ElencoConta) ler("from ElencoConta where numeroContaContabil = '11110000000000'");
        assertEquals("BANCOS", e.getDescricaoConta());
        assertEquals(Short.valueOf((short) 4), e.getNivel());
        assertTrue(e.getStatusEscriturada());
        // The stored parent of the second account must be the same entity as the first account
        // read above.
        assertEquals(e, ler("select e.elencoContaPai from ElencoConta e where e.numeroContaContabil = '11110201000000'"));
    }

    @Test
    public void fornecedorSalvoPelaTela() throws Exception {
        CadastroFornecedor tela = abrir(CadastroFornecedor::new);
        assertEquals(OK, incluir(tela, "Nome:", "PAPELARIA CENTRAL", "CPF/CNPJ:", CNPJ, "Tipo de credor:", "Jurídica",
                "Município:", "TERESINA", "UF:", "PI", "DDD:", "86", "Telefone:", "32210000"));
        clicar(tela, "closeButton");
        Fornecedor f = (Fornecedor) ler("from Fornecedor where cpfCnpj = '" + CNPJ + "'");
        assertEquals("PAPELARIA CENTRAL", f.getNome());
        assertEquals("86", f.getDdd());
    }

    @Test
    public void contaBancariaSalvaPelaTela() throws Exception {
        ContaBancariaDialog tela = abrir(ContaBancariaDialog::new);
        assertEquals(OK, incluir(tela, "Descrição:", "MOVIMENTO FPM", "Banco:", "Banco do Brasil", "Tipo:", "Movimento",
                "Agência:", "3791", "Conta:", "123456"));
        clicar(tela, "closeButton");
        CadastroConta c = (CadastroConta) ler("from CadastroConta where numeroConta = '123456'");
        assertEquals("MOVIMENTO FPM", c.getDescricao());
        assertEquals("001", c.getCodigoBanco().getNumero());
    }

    /** Fornecedor com empenho e a conta padrão (Caixa) ficam: a tela recusa removê-los. */
    @Test
    public void remocoesBloqueadas() throws Exception {
        // The supplier is written directly instead of through the screen, so the JDBC code below
        // can reference its generated id.
        Fornecedor f = gravar(Fornecedor.class, "nome", "OBRAS LTDA", "cpfCnpj", "11444777000161", "municipio", "TERESINA",
                "codigoUF", ler("from CodigoUF"));
        // The connection uses the same URL as MainWindow, so the raw changes land in the database
        // that the screens read.
        try (Connection c = DriverManager.getConnection(MainWindow.dbUrl); Statement s = c.createStatement()) {
            List<String> fks = new ArrayList<String>();
            // Lists the foreign keys (type 'F') on EMPENHO from the system catalog, leaving out
            // FK_EMH_FORNECEDOR, which ties an empenho to its supplier.
            ResultSet r = s.executeQuery("select c.constraintname from sys.sysconstraints c join sys.systables t on c.tableid = t.tableid"
                    + " where t.tablename = 'EMPENHO' and c.type = 'F' and c.constraintname <> 'FK_EMH_FORNECEDOR'");
            // All names are collected before any ALTER runs, because running another statement on
            // the same Statement closes the open ResultSet.
            while (r.next()) {
                fks.add(r.getString(1));
            }
            for (String fk : fks) {
                // With every other foreign key gone, the insert below can fill the remaining
                // reference columns with 1 without those rows existing.
                s.execute("alter table TCE.EMPENHO drop constraint " + fk);
            }
            // Only ID_FORNECEDORES points at a real row, the supplier recorded above, which gives
            // that supplier an empenho.
            s.execute("insert into TCE.EMPENHO (DT_ANO, DT_ANOREFERENCIA, DT_EMPENHO, DE_HISTORICO, DT_MESREFERENCIA, NU_EMPENHO,"
                    + " VL_EMPENHO, ID_CODSUBELEMENTO, ID_DOTACAO, ID_FORNECEDORES, ID_ORDENADOR, ID_TIPOEMPENHO, ID_FONTERECURSO,"
                    + " ID_TIPOMETA, ID_TIPOMODALIDADELICITACAO, ID_UGESTORA) values (2011, 2011, CURRENT_TIMESTAMP, 'Obra', 1, '0000001',"
                    + " 10, 1, 1, " + f.getIdFornecedor() + ", 1, 1, 1, 1, 1, 1)");
        }
        // Records the default account under CadastroConta.NUMERO_CONTA_PADRAO, the row the
        // bank-account screen must refuse to delete.
        gravar(CadastroConta.class, "descricao", "Caixa", "numeroAgencia", "000000", "numeroConta", CadastroConta.NUMERO_CONTA_PADRAO,
                "codigoBanco", ler("from CodigoBanco"), "tipoContaBancaria", ler("from TipoContaBancaria"));

        CadastroFornecedor fornecedores = abrir(CadastroFornecedor::new);
        // Selects the table row whose column 0 holds the supplier's CNPJ. For the bank accounts
        // the account number is looked up in column 2.
        selecionar(fornecedores, "table", 0, "11444777000161");
        clicar(fornecedores, "removeButton");
        assertEquals("Este fornecedor possui empenhos e não pode ser removido.", responder("OK"));
        clicar(fornecedores, "closeButton");
        ContaBancariaDialog contas = abrir(ContaBancariaDialog::new);
        selecionar(contas, "table", 2, CadastroConta.NUMERO_CONTA_PADRAO);
        clicar(contas, "removeButton");
        assertEquals("A conta bancária padrão (Caixa) não pode ser removida.", responder("OK"));
        clicar(contas, "closeButton");
        // Count queries return a Long, hence 1L. Each count confirms that the refused removal left
        // its row in place.
        assertEquals(1L, ler("select count(f) from Fornecedor f where f.cpfCnpj = '11444777000161'"));
        assertEquals(1L, ler("select count(c) from CadastroConta c where c.numeroConta = '000000000000'"));
    }

    @Test
    public void cpfECnpjInvalidosERepetidosSaoRecusados() throws Exception {
        // Validation is called on the controllers with fresh entities and no screen open, so only
        // the rules inside each validate method are checked.
        AgentePoliticoController agentes = new AgentePoliticoController();
        agentes.setAgentePolitico(new AgentePolitico());
        agentes.applyCurrentCompetencia();
        // Differs from the CPF constant in its last digit only, so the message must start with the
        // invalid-CPF text.
        agentes.getAgentePolitico().setCpf("52998224724");
        assertTrue(agentes.validate().startsWith("O CPF informado é inválido."));

        TecnicoResponsavelController tecnicos = new TecnicoResponsavelController();
        tecnicos.setTecnicoResponsavel(new TecnicoResponsavel());
        tecnicos.getTecnicoResponsavel().setCpf("11111111112");
        tecnicos.getTecnicoResponsavel().setCnpj("11222333000180");
        // When both numbers fail, the CPF message comes first and the CNPJ message follows on the
        // next line.
        assertTrue(tecnicos.validate().contains("O CPF informado é inválido.\nO CNPJ informado é inválido."));

        CadastroGeralController cadastro = new CadastroGeralController();
        cadastro.setCadastroGeral(new CadastroGeral());
        cadastro.getCadastroGeral().setCnpj("11222333000180");
        assertTrue(cadastro.validate().startsWith("O CNPJ informado é inválido."));

        // A supplier with this number is stored first, so validating the same number must start
        // with the duplicate message.
        gravar(Fornecedor.class, "nome", "REPETIDO", "cpfCnpj", "11144477735", "municipio", "TERESINA", "codigoUF", ler("from CodigoUF"));
        FornecedorForm fornecedores = new FornecedorForm();
        fornecedores.setFornecedor(new Fornecedor());
        fornecedores.getFornecedor().setCpfCnpj("11144477735");
        assertTrue(fornecedores.validate().startsWith("Já existe um fornecedor com este mesmo número de CPF/CNPJ\n"));
        // This number has ten digits, one fewer than the one above, and must be reported as an
        // invalid CPF/CNPJ.
        fornecedores.getFornecedor().setCpfCnpj("1114447773");
        assertTrue(fornecedores.validate().startsWith("O CPF/CNPJ informado é inválido."));
    }

    @Test
    public void unidadeGestoraSalvaPelaTela() throws Exception {
        UnidadeGestoraDialog tela = abrir(UnidadeGestoraDialog::new);
        JFormattedTextField cnpj = campo(tela, "txtCnpj");
        // The CNPJ goes in through setValue on the event thread because the field is a
        // JFormattedTextField. The municipality and the first UF are then set by component name.
        naEdt(() -> cnpj.setValue(CNPJ));
        TelaTeste.preencher(tela, "txtMunicipio", "TERESINA", "cbUf", 0);
        clicar(tela, "btnSalvar");
        assertEquals(OK, ((JTextField) campo(tela, "lblMensagem")).getText());
        clicar(tela, "btnFechar");
        CadastroGeral cg = (CadastroGeral) ler("from CadastroGeral");
        assertEquals(CNPJ, cg.getCnpj());
        // The denomination is never typed in this test, so the assertion expects the value the
        // saved record already carried.
        assertEquals("PREFEITURA MUNICIPAL DE TESTE", cg.getDenominacao());
    }

    @Test
    public void dadosEstatisticosSalvosPelaTela() throws Exception {
        UnitStatisticsDialog tela = abrir(UnitStatisticsDialog::new);
        clicar(tela, "newButton");
        naEdt(() -> {
            List<Component> todos = new ArrayList<Component>();
            listar(tela, todos);
            for (Component c : todos) {
                // Every editable text field is set to "7", which is why the hospital count reads
                // back as Short 7. Read-only fields are left alone.
                if (c instanceof JTextField && ((JTextField) c).isEditable()) {
                    ((JTextField) c).setText("7");
                }
            }
        });
        clicar(tela, "saveButton");
        assertEquals(OK, ((JTextField) campo(tela, "messageField")).getText());
        clicar(tela, "closeButton");
        assertEquals(Short.valueOf((short) 7), ((DadosEstatisticos) ler("from DadosEstatisticos")).getNumHospitais());
    }

    @Test
    public void ordenadorSalvoPelaTela() throws Exception {
        AgentePolitico a = agente("PEDRO ORDENADOR");
        // The nested gravar calls run first and return the type, the manager and the
        // administrative unit that the budget unit refers to. The chain puts PEDRO ORDENADOR
        // behind a unit the ordenador screen can offer.
        gravar(UnidadeOrcamentaria.class, "tipoAtoJuridico", gravar(TipoAtoJuridico.class, "numero", (short) 1, "descricao", "Lei"),
                "descricao", "GABINETE DO PREFEITO", "numeroUnidadeOrcamentaria", "02001",
                "gestor", gravar(Gestor.class, "agentePolitico", a, "dataInicio", new Date()),
                "unidadeGestoraAdm", gravar(UnidadeGestoraAdm.class, "descricao", "PREFEITURA", "numeroUGAdm", "201001", "status", true));
        CadastroOrdenador tela = abrir(CadastroOrdenador::new);
        clicar(tela, "btnNovo");
        JComboBox agentes = campo(tela, "agenteCombo");
        // The agent is picked by contained name on the event thread. The unit and the start date
        // are then set by component name, taking the first unit in its combo.
        naEdt(() -> escolher(agentes, "PEDRO ORDENADOR"));
        TelaTeste.preencher(tela, "unidadeCombo", 0, "dataInicialPicker", new Date(1293840000000L));
        clicar(tela, "btnSalvar");
        assertEquals(OK, ((JTextField) campo(tela, "messageField")).getText());
        clicar(tela, "btnFechar");
        assertEquals("GABINETE DO PREFEITO", ((Ordenador) ler("from Ordenador o where o.agentePolitico.nome = 'PEDRO ORDENADOR'"))
                .getUnidadeOrcamentaria().getDescricao());
    }
}
