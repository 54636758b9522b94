package ci.gouv.dgbf.extension.server.persistence.query;

import jakarta.persistence.NoResultException;
import jakarta.persistence.TypedQuery;

import lombok.AllArgsConstructor;

/**
 * Gets the single result of a query, or null when no row matches.
 */
@AllArgsConstructor
public class SingleResultGetter<T> {

	private TypedQuery<T> query;
	
	public T get() {
		try {
			return query.getSingleResult();
		} catch (NoResultException exception) {
			return null;
		}
	}
	
}
