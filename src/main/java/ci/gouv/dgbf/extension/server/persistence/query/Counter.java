/*
 * Runs a JPQL count that returns a Long. A caller sets either a named-query identifier or a query
 * string, plus optional parameters, through the fluent setters, then calls count(). count() builds
 * the TypedQuery on the first call only, binds the parameters and reads the single result through
 * SingleResultGetter.
 */
package ci.gouv.dgbf.extension.server.persistence.query;

import jakarta.persistence.EntityManager;
import jakarta.persistence.TypedQuery;

import java.io.Serializable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter @Setter @Accessors(fluent = true)
public class Counter implements Serializable { 
	
	private static final Logger LOGGER = Logger.getLogger(Counter.class.getName());
	
	private String queryString;
	private String queryIdentifier;
	/**
	 * Cached after the first build, so later calls to count() reuse it and only rebind the
	 * parameters; changing queryString afterwards has no effect while this field stays set.
	 */
	private TypedQuery<Long> query;
	private transient Map<String,Object> parameters;
	private transient EntityManager entityManager;
	
	public Counter(EntityManager entityManager) {
		this.entityManager = entityManager;
	}
	
	public Long count() {
		if(query == null)
			buildQuery();
		setParameters(query);
		Long count = execute(query);
		// The doubled apostrophe escapes a quote for MessageFormat; the log shows the named-query
		// identifier when one is set and the raw query string otherwise.
		LOGGER.log(Level.FINER, "Nombre d''élément compté. {0} | #{1} -> #{2}", new Object[] {queryIdentifier == null ? queryString : queryIdentifier,parameters == null ? 0 : parameters.size(),count});
		LOGGER.log(Level.FINEST, "Nombre d''élément compté. {0} | {1} -> #{2}", new Object[] {queryIdentifier == null ? queryString : queryIdentifier,parameters,count});
		return count;
	}
	
	void buildQuery() {
		// A named query takes precedence when both an identifier and a query string are set.
		if(queryIdentifier != null)
			query = entityManager.createNamedQuery(queryIdentifier,Long.class);
		else if(queryString != null)
			query = entityManager.createQuery(queryString,Long.class);
		// When neither the identifier nor the string is set, query stays null and this check
		// rejects the call.
		if(query==null)
			throw new IllegalArgumentException("L'identifiant ou la valeur de la requête est obligatoire");
		LOGGER.finest("Requête construite");
	}
	
	void setParameters(TypedQuery<Long> query) {
		// With null parameters the query runs with nothing bound.
		if(parameters != null)
			for(Map.Entry<String, Object> entry : parameters.entrySet()) {
				query.setParameter(entry.getKey(),entry.getValue());
			}
		LOGGER.log(Level.FINEST, "Paramètres de requête assignés. #{0}", parameters == null ? 0 : parameters.size());
	}
	
	Long execute(TypedQuery<Long> query) {
		return new SingleResultGetter<Long>(query).get();
	}
	
}
