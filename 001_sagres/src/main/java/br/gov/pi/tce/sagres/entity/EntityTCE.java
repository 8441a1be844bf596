package br.gov.pi.tce.sagres.entity;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.persistence.EntityManager;
import javax.persistence.Query;

/**
 * Classe base das entidades do Sagres.
 *
 * Mantém o suporte a ouvintes de alteração de propriedades usado pelas ligações
 * (beansbinding) das telas e os pontos de extensão da importação dos arquivos
 * intermediários. Não é serializável: ao ler uma entidade de um arquivo .dat o
 * construtor desta classe é executado e o {@link #changeSupport} é recriado.
 */
public abstract class EntityTCE {

    protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Consulta que encontra no banco o registro equivalente a este (usada para
     * ignorar registros duplicados na importação).
     *
     * @return a consulta, ou null quando a entidade não define uma
     */
    public Query getNamedQuery(Object obj, EntityManager em) {
        return null;
    }

    /**
     * Preenche os campos transientes a partir dos relacionamentos da entidade.
     */
    public void inicializaTransientes() {
    }

    /**
     * Identificação do registro nas mensagens de inconsistência da importação.
     *
     * @param row linha do arquivo intermediário
     */
    public String montaIdentificadorRegistro(String row) {
        return "Linha do Arquivo [" + row + "]";
    }
}
