/*
 * Adds lookups by the code column on top of the identifier-based persistence base. Each public
 * method hands off to a protected process step, which builds a JPQL query on getEntityName() with
 * the code bound as the named parameter code and wraps it in a SingleResultGetter. The public
 * method then logs the result at FINER under the inherited name field. Subclasses can override a
 * process step to change the query and still keep the logging around it.
 */
package ci.gouv.dgbf.extension.server.persistence;

import ci.gouv.dgbf.extension.server.persistence.entity.IdentifiableCodable;
import ci.gouv.dgbf.extension.server.persistence.query.SingleResultGetter;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractIdentifiableCodablePersistence<T extends IdentifiableCodable> extends AbstractIdentifiablePersistence<T> implements IdentifiableCodablePersistence<T>  {

	private static final Logger LOGGER = Logger.getLogger(AbstractIdentifiableCodablePersistence.class.getName());

	@Override
	public T getByCode(String code) {
		T identifiable = processGetByCode(code);
		LOGGER.log(Level.FINER, "{0} obtenu. code = {1}, instance nulle = {2}", new Object[] {name,code,identifiable == null});
		return identifiable;
	}
	
	protected T processGetByCode(String code) {
		return new SingleResultGetter<T>(
				getEntityManager().createQuery("SELECT t FROM "+getEntityName()+" t WHERE t.code = :code",getIdentifiableClass())
				.setParameter("code", code)
				).get();
	}

	
	@Override
	public Boolean isExistByCode(String code) {
		Boolean exist = processIsExistByCode(code);
		LOGGER.log(Level.FINER, "{0} obtenu. code = {1}, existe = {2}", new Object[] {name,code,exist});
		return exist;
	}
	
	/**
	 * The result is true only when the count equals exactly 1, so a code held by two or more rows
	 * gives false, just as an absent code does.
	 */
	protected Boolean processIsExistByCode(String code) {
		return new SingleResultGetter<Long>(
				getEntityManager().createQuery("SELECT COUNT(t) FROM "+getEntityName()+" t WHERE t.code = :code",Long.class)
				.setParameter("code", code)
				).get() == 1l;
	}
	
	@Override
	public String getIdentifierByCode(String code) {
		String identifier = processGetIdentifierByCode(code);
		LOGGER.log(Level.FINER, "Identifiant {0} par code obtenu. code = {1}, identifiant = {2}", new Object[] {name,code,identifier});
		return identifier;
	}
	
	protected String processGetIdentifierByCode(String code) {
		return new SingleResultGetter<String>(
				getEntityManager().createQuery("SELECT t.identifier FROM "+getEntityName()+" t WHERE t.code = :code",String.class)
				.setParameter("code", code)
				).get();
	}
	
}
