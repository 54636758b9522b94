/*
 * Checks the persistence against the in-memory database through one CDI container that every test
 * shares. Before each test the table is wiped and refilled with identifiers 1, 2 and 3 holding
 * codes A, B and B, so each test starts from those three rows. Tests that add more rows open and
 * commit their own transaction.
 */
package ci.gouv.dgbf.extension.server.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ci.gouv.dgbf.extension.server.persistence.query.Counter;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AbstractIdentifiableCodablePersistenceTest {

	static WeldContainer container;
	/**
	 * Fetched once, so every test shares this bean and its entity manager.
	 */
	static MinistryPersistence persistence;
	
	@BeforeAll
	static void start() {
		container = new Weld().initialize();
		persistence = container.select(MinistryPersistence.class).get();
	}
	
	@AfterAll
	static void stop() {
		container.close();
	}
	
	@BeforeEach
	void create() {
		persistence.getEntityManager().getTransaction().begin();
		// A bulk delete bypasses the persistence context, so the clear that follows drops entities
		// still held from earlier tests before the same identifiers are created again.
		persistence.getEntityManager().createQuery("DELETE FROM Ministry").executeUpdate();
		persistence.getEntityManager().clear();
		persistence.create(new Ministry("1", "A"));
		persistence.create(List.of(new Ministry("2", "B"), new Ministry("3", "B")));
		persistence.getEntityManager().getTransaction().commit();
	}
	
	@Test
	void postConstructSetsName() {
		assertEquals("Ministry", persistence.getName());
	}
	
	@Test
	void createAndCount() {
		assertEquals(3, persistence.countAll());
		assertEquals(1, persistence.countByIdentifier("1"));
		assertEquals(0, persistence.countByIdentifier("9"));
		// A null entity, a null collection and a null identifier are each expected to be rejected
		// with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> persistence.create((Ministry) null));
		assertThrows(IllegalArgumentException.class, () -> persistence.create((List<Ministry>) null));
		assertThrows(IllegalArgumentException.class, () -> persistence.countByIdentifier(null));
	}
	
	@Test
	void byIdentifier() {
		assertEquals("A", persistence.getByIdentifier("1").getCode());
		assertNull(persistence.getByIdentifier("9"));
		assertTrue(persistence.isExistByIdentifier("1"));
		assertFalse(persistence.isExistByIdentifier("9"));
	}
	
	@Test
	void byCode() {
		assertEquals("1", persistence.getByCode("A").getIdentifier());
		assertNull(persistence.getByCode("Z"));
		assertEquals("1", persistence.getIdentifierByCode("A"));
		assertNull(persistence.getIdentifierByCode("Z"));
		assertTrue(persistence.isExistByCode("A"));
		assertFalse(persistence.isExistByCode("Z"));
		// Code B is held by identifiers 2 and 3, and the expected answer here is false.
		assertFalse(persistence.isExistByCode("B"));
	}
	
	@Test
	void byCodesInAndNotIn() {
		// Adds codes C0 to C1499; with the three setup rows the table then holds 1503.
		Set<String> codes = IntStream.range(0, 1500).mapToObj(index -> "C" + index).collect(Collectors.toSet());
		persistence.getEntityManager().getTransaction().begin();
		persistence.create(codes.stream().map(code -> new Ministry(code, code)).toList());
		persistence.getEntityManager().getTransaction().commit();
		assertEquals(codes, persistence.getByCodes(codes, false).stream().map(Ministry::getCode).collect(Collectors.toSet()));
		// Negated, the filter keeps only the three setup rows, whose codes A, B and B collapse to
		// A and B in the set.
		assertEquals(Set.of("A", "B"), persistence.getByCodes(codes, true).stream().map(Ministry::getCode).collect(Collectors.toSet()));
		// An empty set with negate, or null without it, is expected to apply no filter and return
		// all 1503 rows.
		assertEquals(1503, persistence.getByCodes(new HashSet<>(), true).size());
		assertEquals(1503, persistence.getByCodes(null, false).size());
	}
	
	@Test
	void counter() {
		// Both a query string and a named query are set; the counts 1 for A and 2 for B show that
		// the named query with its code parameter is run, since the plain string would count all 3
		// rows.
		Counter counter = new Counter(persistence.getEntityManager()).queryString("SELECT COUNT(t) FROM Ministry t")
				.queryIdentifier("Ministry.countByCode").parameters(Map.of("code", "A"));
		assertEquals(1, counter.count());
		// Reruns the same named query with code B, which matches two rows.
		assertEquals(2, counter.parameters(Map.of("code", "B")).count());
		// A counter given no query at all is expected to fail with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> new Counter(persistence.getEntityManager()).count());
	}
	
}
