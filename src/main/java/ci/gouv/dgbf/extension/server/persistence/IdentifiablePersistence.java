/*
 * Contract for storing entities one at a time or as a collection, finding one by identifier, and
 * counting all rows or the rows of one identifier.
 */
package ci.gouv.dgbf.extension.server.persistence;

import ci.gouv.dgbf.extension.server.persistence.entity.Identifiable;

import java.util.Collection;

public interface IdentifiablePersistence<T extends Identifiable> {

	void create(T identifiable);
	
	void create(Collection<T> identifiables);
	
	T getByIdentifier(String identifier);
	
	boolean isExistByIdentifier(String identifier);
	
	long countAll();
	
	long countByIdentifier(String identifier);
	
}
