package br.gov.pi.tce.sagres.utils;

/**
 * Recebe o aviso de uma tela filha (o objeto salvo ou descartado).
 */
public interface Callback {

    /**
     * Called with the object the child screen saved or discarded.
     */
    void handle(Object object);
}
