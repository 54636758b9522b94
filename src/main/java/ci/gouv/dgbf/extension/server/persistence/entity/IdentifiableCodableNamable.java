package ci.gouv.dgbf.extension.server.persistence.entity;

/**
 * Declares no members. It only marks a codable entity that also has a name.
 */
public interface IdentifiableCodableNamable extends IdentifiableCodable {

}
