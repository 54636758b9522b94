/*
 * Base JPA persistence for entities keyed by a string identifier. The container calls the
 * post-construct hook, which runs initialize() to set the log name and the IN-list batch size.
 * Subclasses supply the entity class and the EntityManager. Create and find go straight to the
 * EntityManager, and counts go through a Counter built on it. The IN helpers split a value set
 * into numbered batches and build one predicate per batch, then bind each batch to its numbered
 * parameter, so building and binding must use the same parameter prefix.
 */
package ci.gouv.dgbf.extension.server.persistence;

import ci.gouv.dgbf.extension.core.CollectionHelper;
import ci.gouv.dgbf.extension.server.persistence.entity.Identifiable;
import ci.gouv.dgbf.extension.server.persistence.query.Counter;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;
import jakarta.persistence.EntityManager;
import jakarta.persistence.Query;
import jakarta.persistence.TypedQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import lombok.Getter;

public abstract class AbstractIdentifiablePersistence<T extends Identifiable> implements IdentifiablePersistence<T> {
	
	private static final Logger LOGGER = Logger.getLogger(AbstractIdentifiablePersistence.class.getName());
	
	@Getter protected String name;
	/**
	 * Passed to collectionHelper.batch as the batch size, so it caps how many values are bound to
	 * one IN parameter; it is 1000 once initialize has run.
	 */
	protected short maximalNumberOfValuesInListParameter;
	
	@Inject protected CollectionHelper collectionHelper;
	
	@PostConstruct
	public void listenPostConstruct() {
		initialize();
		
	}
	
	protected abstract Class<T> getIdentifiableClass();
	
	/**
	 * JPQL names the entity by this value, so a subclass whose entity name differs from the simple
	 * class name must override it.
	 */
	protected String getEntityName() {
		return getIdentifiableClass().getSimpleName();
	}
	
	protected String getIdentifierFieldName() {
		return "identifier";
	}
	
	/**
	 * Runs from the post-construct hook, so an override should call super to keep name and the
	 * batch size set.
	 */
	protected void initialize() {
		name = getIdentifiableClass().getSimpleName();
		maximalNumberOfValuesInListParameter = 1000;
	}
	
	protected abstract EntityManager getEntityManager();

	@Override
	public void create(T identifiable) {
		if(identifiable == null)
			throw new IllegalArgumentException("Identifiable ne doit pas être nul");
		getEntityManager().persist(identifiable);
		
		LOGGER.log(Level.FINER, "{0} créé(e). identifiant = {1}", new Object[] {name,identifiable.getIdentifier()});
	}
	
	@Override
	public void create(Collection<T> identifiables) {
		if(identifiables == null)
			throw new IllegalArgumentException("Identifiables ne doit pas être nul");
		// Only the collection itself is checked for null; each element is passed to persist as it
		// is.
		identifiables.forEach(identifiable -> getEntityManager().persist(identifiable));
		LOGGER.log(Level.FINER, "{0} créé(e)s. #identifiant = {1}", new Object[] {name,identifiables.size()});
	}
	
	@Override
	public T getByIdentifier(String identifier) {
		// JPA find looks up by primary key and gives null when no row matches.
		T identifiable = getEntityManager().find(getIdentifiableClass(), identifier);
		LOGGER.log(Level.FINER, "{0} obtenu. identifiant = {1}, instance nulle = {2}", new Object[] {name,identifier,identifiable == null});
		return identifiable;
	}
	
	@Override
	public boolean isExistByIdentifier(String identifier) {
		// Exists only when the count is exactly 1, so a duplicated identifier reads as not
		// existing.
		boolean exist = countByIdentifier(identifier) == 1l;
		LOGGER.log(Level.FINER, "Existence {0} obtenue. identifiant = {1}, existe = {2}", new Object[] {name,identifier,exist});
		return exist;
	}
	
	@Override
	public long countAll() {
		long count = new Counter(getEntityManager()).queryString(String.format("SELECT COUNT(t) FROM %s t", getEntityName())).count();
		LOGGER.log(Level.FINER, "Nombre total {0} obtenu. #{1}", new Object[] {name,count});
		return count;
	}

	@Override
	public long countByIdentifier(String identifier) {
		if(identifier == null)
			throw new IllegalArgumentException("Identifiant ne doit pas être nul");
		// Positional specifiers reuse the field name as the parameter name, e.g. entity Foo gives
		// SELECT COUNT(t) FROM Foo t WHERE t.identifier = :identifier.
		long count = new Counter(getEntityManager()).queryString(String.format("SELECT COUNT(t) FROM %1$s t WHERE t.%2$s = :%2$s",getEntityName(),getIdentifierFieldName()))
				.parameters(Map.of(getIdentifierFieldName(),identifier))
				.count();
		// Any count other than 0 or 1 means the identifier is duplicated, so it is logged as a
		// warning.
		LOGGER.log(count !=0 && count !=1 ? Level.WARNING : Level.FINER, "Nombre {0} par identifiant obtenu. {0}, #{1}", new Object[] {name,count});
		return count;
	}
	
	/* Returns the IN predicate, OR-joined (AND-joined when negated), and the batches of values bound to its parameters */
	protected <E> Object[] buildQueryWherePredicateParameterIn(Class<E> clazz,Set<E> values,String field,String parameter,boolean negate) {
		if(clazz == null)
			throw new IllegalArgumentException("La classe est obligatoire");
		if(values == null)
			values = Collections.emptySet();
		Map<Integer, List<E>> batches = collectionHelper.batch(new ArrayList<>(values), maximalNumberOfValuesInListParameter);
		// Each batch key becomes the parameter suffix, e.g. field t.code, parameter codes and keys
		// 0 and 1 give (t.code IN :codes0) and (t.code IN :codes1).
		Collection<String> predicates = batches.entrySet().stream().map(batch -> String.format("(%s %sIN :%s%s)",field,negate
				? "NOT " : "",parameter,batch.getKey())).toList();
		// Negated predicates are AND-joined so that a row is excluded only when its value is
		// absent from every batch; when batching yields no entries the predicate is an empty
		// string.
		String predicate = predicates.stream().collect(Collectors.joining(negate ? " AND " : " OR "));
		LOGGER.log(Level.FINE, "Prédicat valeur champ contenue dans liste construit. {0}", predicate);
		return new Object[] {predicate,batches};
	}
	
	protected <E> void setQueryWherePredicateParameterIn(Class<E> clazz,Map<Integer, List<E>> batches, Query query,String parameter) {
		if(clazz == null)
			throw new IllegalArgumentException("La classe est obligatoire");
		// Parameter names are rebuilt as prefix plus batch key, so they must match the names
		// produced by buildQueryWherePredicateParameterIn for the same prefix.
		batches.entrySet().forEach(entry -> query.setParameter(parameter+entry.getKey(), entry.getValue()));
		LOGGER.log(Level.FINE, "Assignation valeur champ contenu dans la liste effectuée. {0}", batches.size());
	}
	
	protected <R,V> List<R> getByFieldInValues(Class<R> resultClass,String queryStringFormat,Class<V> valueClass,Set<V> values
			, String field, String parameter,boolean negate) {
		if(values == null)
			values = Collections.emptySet();
		Object[] array = buildQueryWherePredicateParameterIn(valueClass,values, field, parameter,negate);
		String predicate = (String) array[0];
		// queryStringFormat needs one %s for the WHERE clause, e.g. SELECT t FROM Foo t %s; a
		// blank predicate leaves the query unfiltered, so it returns every row.
		TypedQuery<R> query = getEntityManager().createQuery(String.format(queryStringFormat, predicate.isBlank() ? predicate : ("WHERE "+predicate)), resultClass);
		// A blank predicate names no parameters, and binding one would fail, so batches are bound
		// only when a predicate exists.
		if(!predicate.isBlank()) {
			@SuppressWarnings("unchecked")
			Map<Integer, List<V>> batches = (Map<Integer, List<V>>) array[1];
			setQueryWherePredicateParameterIn(valueClass,batches, query, parameter);
		}
		List<R> results = query.getResultList();
		LOGGER.log(Level.FINE, "Obtenus. #{0} -> #{1}", new Object[] {values.size(),results.size()});
		return results;
	}
}
