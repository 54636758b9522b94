package ci.gouv.dgbf.extension.server.persistence.entity;

/**
 * An identifiable entity also found by its code.
 */
public interface IdentifiableCodable extends Identifiable {

	String getCode();
	
}
