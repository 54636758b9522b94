package ci.gouv.dgbf.extension.core;

import jakarta.enterprise.context.ApplicationScoped;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@ApplicationScoped
public class CollectionHelper {

	/**
	 * Cuts the list into consecutive batches of at most size elements, keyed 0, 1, 2... in the list's order.
	 */
	public <E> Map<Integer, List<E>> batch(List<E> list, int size) {
		Map<Integer, List<E>> batches = new LinkedHashMap<>();
		for(int index = 0; index < list.size(); index += size)
			batches.put(batches.size(), list.subList(index, Math.min(index + size, list.size())));
		return batches;
	}
	
}
