/*
 * Validates and stores a RetencaoResto record linked to a PagamentoResto, using an entity manager
 * owned by this controller. validate runs the same checks as RetencaoController: total retained
 * against the payment value, a same-type duplicate on that payment, and the current month and
 * year. Here the total check returns early when no payment is set. setDefaults sets only the
 * reference month and year, the key number and the payment, not the unit. save persists a new
 * record, commits and begins the next transaction.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.PagamentoResto;
import br.gov.pi.tce.sagres.entity.RetencaoResto;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class RetencaoRestoController extends GenericDao<RetencaoResto>{
	 
	private RetencaoResto retencaoResto;
   
   	public RetencaoRestoController() {
    	super(MainWindow.entityManagerFactory.createEntityManager());
    }

    /**
     * Returns the entity manager.
     * @return EntityManager
     */
    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }


    @Override
    public Collection getRefreshedList(Query query) {
        return super.getRefreshedList(query);
    }

   
    public String validate(){
    	
    	String output = "";
    	    	
        String testeAlteracao = "";
        
        // Excluding the edited record's own id keeps it out of both the sum and the duplicate
        // search.
        if (retencaoResto.getIdRetencaoRestos() != null){
        	testeAlteracao = "and r.idRetencaoRestos <> "+retencaoResto.getIdRetencaoRestos()+" ";
        }
        
        output = validateTotalRetido(testeAlteracao);
        
        List<RetencaoResto> lista = null;
        
        // Whenever a payment is set, the retention type must also be set, because its number is
        // concatenated into the query.
        if (retencaoResto.getPagamentoResto() != null) {
        	lista = getEntityManager().createQuery("Select r from RetencaoResto r WHERE r.pagamentoResto.idPagamentosRestos = "+ retencaoResto.getPagamentoResto().getIdPagamentosRestos()+" "+
        		   testeAlteracao+"and r.tipoRetencao.numero = "+retencaoResto.getTipoRetencao().getNumero()+" " ).getResultList();
        }
        
        
        // Only a new record gets the duplicate message; an existing one with a same-type match
        // passes this check.
        if (lista != null && !lista.isEmpty() && retencaoResto.getIdRetencaoRestos() == null ){
        	
        	output += "Já existe uma retenção com este mesmo tipo para este pagamento.";
        	
        }
        
        // The record's month and year must equal the unit's current reference and must be
        // non-null, since both are unboxed.
        if(MainWindow.unidadeGestora.getMesReferencia().intValue() != retencaoResto.getMesReferencia().intValue() ||
        		MainWindow.unidadeGestora.getAnoReferencia().intValue() != retencaoResto.getAnoReferencia().intValue()  ){
        	output += "\nNão é permitido alterar um registro fora da competência atual.";
        }
        		
    	String hValidator = super.validateBean(retencaoResto);
    	if(output.equals("") && hValidator == null)
    			return null;
    	
    	if(! output.equals("") && hValidator == null)
    		return output;
    	
    	if(output.equals("") && hValidator != null)
    		return hValidator;
    	
    	return output+hValidator;
        
    }
    
    /**
     * The removal reaches the database only when save next commits.
     */
    public void delete(){
    	
    	super.getEntityManager().remove(retencaoResto);
    	
    }
    
    public void save() throws RollbackException, HibernateException, Exception{
    
    	if (retencaoResto != null && retencaoResto.getIdRetencaoRestos() == null ){
   		 getEntityManager().persist(retencaoResto);
   	    }
      
   	   getEntityManager().getTransaction().commit();
   	   getEntityManager().getTransaction().begin() ;
    
    }

    public RetencaoResto getRetencaoResto() {
		return retencaoResto;
	}
    
    public void setRetencaoResto(RetencaoResto ge){
    	this.retencaoResto = ge ;
    	
    }

	/**
	 * A null pagResto keeps the record's existing payment.
	 */
	public void setDefaults(PagamentoResto pagResto) {
		
		retencaoResto.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
		retencaoResto.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
		retencaoResto.setNumeroChave("");
		
		if(pagResto != null){
			retencaoResto.setPagamentoResto(pagResto);
		}
	}

	/**
	 * With no payment there is nothing to compare against, so an empty result is returned before
	 * any query runs.
	 */
	private  String validateTotalRetido(String testeAlteracao){
		
		String output = "";
		
		if (retencaoResto.getPagamentoResto() == null){
			return output;
		}
		
		BigDecimal totalRetido = null;
		
		try{
			
			
			// Sums the other retentions of the same payment; with no such rows the group-by yields
			// no result, and the caught NoResultException leaves the total null, later treated as
			// zero.
			totalRetido = (BigDecimal)getEntityManager().createQuery("select sum(valorRetencao) From RetencaoResto r where r.pagamentoResto.idPagamentosRestos = "+retencaoResto.getPagamentoResto().getIdPagamentosRestos()+
							testeAlteracao+" group by r.pagamentoResto.idPagamentosRestos").getSingleResult();
		}catch (NoResultException n){
			
			// entity não encontrada
		}
		
		
		 if (totalRetido == null){
			 totalRetido = BigDecimal.ZERO;		 
		 }
		
		if(retencaoResto.getValorRetencao() != null){
			
				
				totalRetido = totalRetido.add(retencaoResto.getValorRetencao());
				
				 // Only a total strictly above the payment value fails: retentions of 20 plus 30
				 // against a payment of 50 pass, and 20 plus 31 do not.
				 if(totalRetido.compareTo(retencaoResto.getPagamentoResto().getValorPagamento()) > 0){
						 
					     output = "O valor total retido é maior que o valor do pagamento.\n";				 
						
					 }
			}
		 
		return output;
	}


   


}
