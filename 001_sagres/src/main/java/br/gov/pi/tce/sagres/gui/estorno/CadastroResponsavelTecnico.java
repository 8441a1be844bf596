/*
 * Register screen for the accounting technician or firm, built on CadastroPanel. The constructor
 * declares the list columns, the form rows and the list query, then sets the static instance and
 * calls montar last. The form rows mix free text, combo boxes fed by JPQL lookups, and
 * fixed-length masked fields for CPF, CNPJ, CEP, DDD and phones. Each hook reads or replaces the
 * technician held by one TecnicoResponsavelController, so that object is the shared current
 * record.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.TecnicoResponsavelController;
import br.gov.pi.tce.sagres.entity.TecnicoResponsavel;

import java.util.Collection;

import javax.persistence.Query;
import javax.swing.JDialog;

/**
 * Cadastro do técnico (ou da empresa) responsável pela contabilidade da Unidade Gestora.
 *
 * @see TecnicoResponsavel
 */
public class CadastroResponsavelTecnico extends CadastroPanel<TecnicoResponsavel> {

    /**
     * Static reference to the latest screen built, kept until setNullCadastroResponsavelTecnico
     * clears it.
     */
    public static CadastroResponsavelTecnico instance = null;
    private final TecnicoResponsavelController controller;

    public CadastroResponsavelTecnico(JDialog dialog) {
        this(dialog, new TecnicoResponsavelController());
    }

    private CadastroResponsavelTecnico(JDialog dialog, TecnicoResponsavelController controller) {
        // There is no order by clause, so list order is whatever the database returns; the left
        // fetch joins keep technicians without a type or UF.
        super(dialog, controller, "SELECT t FROM TecnicoResponsavel t left join fetch t.tipoTecnico left join fetch t.codigoUF",
                "Dados do Técnico Responsável");
        this.controller = controller;
        coluna("idTecnicoResponsavel", "Código", Integer.class);
        coluna("nomeTecnicoResponsavel", "Técnico", String.class);
        coluna("nomeEmpresa", "Empresa", String.class);
        coluna("crc", "CRC", String.class);
        linha("Tipo:", combo("tipoTecnico", "SELECT t FROM TipoTecnico t order by t.descricao"), "CRC:", texto("crc"));
        // The masks are 11 and 14 characters long, matching the digit counts of CPF and CNPJ.
        linha("Técnico:", texto("nomeTecnicoResponsavel"), "CPF:", mascara("cpf", "###########"));
        linha("Empresa:", texto("nomeEmpresa"), "CNPJ:", mascara("cnpj", "##############"));
        linha("E-mail:", texto("email"));
        linha("Endereço:", texto("endereco"), "Número:", texto("numeroEndereco"));
        linha("Complemento:", texto("complemento"), "Bairro:", texto("bairro"));
        linha("Município:", texto("municipio"), "UF:", combo("codigoUF", "SELECT uf FROM CodigoUF uf order by uf.sigla"));
        linha("CEP:", mascara("cep", "########"), "DDD:", mascara("ddd", "##"));
        linha("Telefone:", mascara("telefone", "########"), "Celular:", mascara("celular", "########"));
        instance = this;
        montar();
    }

    public void setNullCadastroResponsavelTecnico() {
        instance = null;
    }

    protected TecnicoResponsavel getAtual() {
        return controller.getTecnicoResponsavel();
    }

    protected void setAtual(TecnicoResponsavel entidade) {
        controller.setTecnicoResponsavel(entidade);
    }

    protected TecnicoResponsavel novo() {
        controller.setTecnicoResponsavel(new TecnicoResponsavel());
        // A fresh record gets the current competência from the controller before it is handed back
        // for display.
        controller.applyCurrentCompetencia();
        return controller.getTecnicoResponsavel();
    }

    protected String validar() {
        return controller.validate();
    }

    protected void gravar() throws Exception {
        controller.save();
    }

    protected void excluir() {
        controller.delete();
    }

    protected Collection recarregar(Query consulta) {
        return controller.getRefreshedList(consulta);
    }
}
