package br.gov.pi.tce.sagres.utils.objdatasource;

import java.util.Collection;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Fonte de dados dos relatórios montados a partir de uma coleção de objetos.
 */
public class ColecaoDataSource extends JRBeanCollectionDataSource {

    public ColecaoDataSource(Collection<?> colecao) {
        super(colecao);
    }
}
