/*
 * Adds code lookups to the identifier ones: fetch the entity, check that it exists, or fetch only
 * its identifier.
 */
package ci.gouv.dgbf.extension.server.persistence;

import ci.gouv.dgbf.extension.server.persistence.entity.IdentifiableCodable;

public interface IdentifiableCodablePersistence<T extends IdentifiableCodable> extends IdentifiablePersistence<T> {

	T getByCode(String code);
	
	Boolean isExistByCode(String code);
	
	String getIdentifierByCode(String code);
	
}
