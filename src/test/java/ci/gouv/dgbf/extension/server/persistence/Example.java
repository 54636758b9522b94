/*
 * Runs every lookup against three stored ministries. The try-with-resources closes the container
 * when main ends. The rows are created inside one transaction that is committed before any read,
 * and each result is printed through the entity's generated toString.
 */
package ci.gouv.dgbf.extension.server.persistence;

import ci.gouv.dgbf.extension.server.persistence.query.Counter;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;

/**
 * Runs the library as a caller would: the CDI container creates the persistence, backed by H2 in memory.
 */
public class Example {

	public static void main(String[] arguments) {
		try (WeldContainer container = new Weld().initialize()) {
			MinistryPersistence persistence = container.select(MinistryPersistence.class).get();
			persistence.getEntityManager().getTransaction().begin();
			// The identifier comes first and the code second, in the order of the fields the
			// all-args constructor follows.
			persistence.create(new Ministry("1", "MBPE"));
			persistence.create(List.of(new Ministry("2", "MEF"), new Ministry("3", "MSHP")));
			persistence.getEntityManager().getTransaction().commit();
			
			System.out.println("getName() = " + persistence.getName());
			System.out.println("countAll() = " + persistence.countAll());
			System.out.println("getByIdentifier(1) = " + persistence.getByIdentifier("1"));
			System.out.println("countByIdentifier(1) = " + persistence.countByIdentifier("1"));
			System.out.println("isExistByIdentifier(1) = " + persistence.isExistByIdentifier("1"));
			System.out.println("getByCode(MEF) = " + persistence.getByCode("MEF"));
			// No row holds XYZ, so this prints null.
			System.out.println("getByCode(XYZ) = " + persistence.getByCode("XYZ"));
			System.out.println("isExistByCode(MEF) = " + persistence.isExistByCode("MEF"));
			System.out.println("getIdentifierByCode(MSHP) = " + persistence.getIdentifierByCode("MSHP"));
			System.out.println("code IN (MBPE, MEF) = " + persistence.getByCodes(Set.of("MBPE", "MEF"), false));
			// Negated, this returns the one ministry whose code is outside the set, MSHP.
			System.out.println("code NOT IN (MBPE, MEF) = " + persistence.getByCodes(Set.of("MBPE", "MEF"), true));
			// Uses the named query declared on Ministry; one row holds MEF, so it prints 1.
			System.out.println("Ministry.countByCode(MEF) = " + new Counter(persistence.getEntityManager()).queryIdentifier("Ministry.countByCode")
					.parameters(Map.of("code", "MEF")).count());
		}
	}
	
}
