/*
 * Declares no methods and only ties persistence to IdentifiableCodableNamable types.
 */
package ci.gouv.dgbf.extension.server.persistence;

import ci.gouv.dgbf.extension.server.persistence.entity.IdentifiableCodableNamable;

public interface IdentifiableCodableNamablePersistence<T extends IdentifiableCodableNamable>  {

}
