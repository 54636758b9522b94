/*
 * JPA entity with a string primary key and a code. Lombok supplies the getters the interface
 * needs, the no-argument constructor JPA needs, and an identifier-then-code constructor.
 */
package ci.gouv.dgbf.extension.server.persistence;

import ci.gouv.dgbf.extension.server.persistence.entity.IdentifiableCodable;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.NamedQuery;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * The caller's entity, for the tests and the example.
 */
@Entity @Getter @NoArgsConstructor @AllArgsConstructor @ToString
@NamedQuery(name = "Ministry.countByCode", query = "SELECT COUNT(t) FROM Ministry t WHERE t.code = :code")
public class Ministry implements IdentifiableCodable {

	@Id private String identifier;
	private String code;
	
}
