/*
 * Concrete persistence for Ministry: it supplies the entity class to the abstract base and adds a
 * filter on codes.
 */
package ci.gouv.dgbf.extension.server.persistence;

import jakarta.enterprise.context.Dependent;
import jakarta.persistence.EntityManager;
import jakarta.persistence.Persistence;

import java.util.List;
import java.util.Set;

import lombok.Getter;

/**
 * The caller's persistence, created by the CDI container, for the tests and the example.
 */
@Dependent
public class MinistryPersistence extends AbstractIdentifiableCodablePersistence<Ministry> {

	/**
	 * Built with each instance from the test persistence unit; because the bean is
	 * dependent-scoped, each lookup of it gets its own factory and manager.
	 */
	@Getter private EntityManager entityManager = Persistence.createEntityManagerFactory("test").createEntityManager();
	
	@Override
	protected Class<Ministry> getIdentifiableClass() {
		return Ministry.class;
	}
	
	public List<Ministry> getByCodes(Set<String> codes, boolean negate) {
		// negate switches between keeping the codes in the set and keeping those outside it; the
		// tests expect an empty or null set to return every row.
		return getByFieldInValues(Ministry.class, "SELECT t FROM Ministry t %s", String.class, codes, "t.code", "codes", negate);
	}
	
}
