package ci.gouv.dgbf.extension.server.persistence.entity;

/**
 * An entity found by its identifier.
 */
public interface Identifiable {

	String getIdentifier();
	
}
