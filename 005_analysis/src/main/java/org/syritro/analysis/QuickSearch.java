/*
 * Searches every graph attribute for a single user string and returns the ids of the matching
 * objects. First it sorts the attribute ids into lists by data type. Then, for each type the
 * string can be parsed as, it selects equal values, or a case-insensitive like match for text.
 * Finally it asks each registered QuickSearchData for more matches. A set merges all hits, so an
 * object found by several attributes appears only once.
 */
package org.syritro.analysis;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.Condition;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Value;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.syritro.workspace.WorkspaceGraph;

/**
 * Generic search for attributes which satisfy x = value or x like "%value%".
 */
public class QuickSearch implements Search<String> {

	@Override
	public Collection<Long> search(WorkspaceGraph graph, String search) {
		graph.getLogger().info(new StringBuilder()
			.append("Quick search executed with string ")
			.append(search).toString());
		// determine which attributes are eligible
		List<Integer> dates = new ArrayList<Integer>();
		List<Integer> floats = new ArrayList<Integer>();
		List<Integer> integers = new ArrayList<Integer>();
		List<Integer> longs = new ArrayList<Integer>();
		List<Integer> texts = new ArrayList<Integer>();
		List<Integer> booleans = new ArrayList<Integer>();
		List<Integer> oids = new ArrayList<Integer>();

		// If an attribute lookup throws, that attribute is skipped with a printed trace. Types not
		// listed in the switch go into no list and are never searched.
		for(Integer attributeObj: graph.getObservableGraph().getAttributes()) {
			int attribute = attributeObj;
			try {
				Attribute attributeData = graph.getObservableGraph().getAttribute(attribute);
				switch(attributeData.getDataType()) {
					case Boolean: booleans.add(attribute); break;
					case Integer: integers.add(attribute); break;
					case Long: longs.add(attribute); break;
					case Double: floats.add(attribute); break;
					case Timestamp: dates.add(attribute); break;
					case String: texts.add(attribute); break;
					case OID: oids.add(attribute); break;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
								
		// perform the search
		Set<Long> results = new HashSet<>();
		
		// boolean
		try {
			// Only "true" or "false" in any letter case reaches Boolean.valueOf, which ignores
			// case. For example, "TRUE" selects booleans equal to true.
			if(search.equalsIgnoreCase("true") 
					|| search.equalsIgnoreCase("false")) {
				Boolean boolValue = Boolean.valueOf(search);
				Set<Long> selectResults;
				Value value = new Value();
				value.setBoolean(boolValue);
				for(Integer attributeObj: booleans) {
					int attribute = attributeObj;
					selectResults = graph.getObservableGraph().select(attribute, Condition.Equal, value);
					results.addAll(selectResults);
				}
			}
		}
		catch(NumberFormatException e) {
		}
		
		// floats
		try {
			// Double.valueOf also accepts integer text: "42" becomes 42.0 and is tested against
			// double attributes. Non-numeric text throws NumberFormatException, and the block is
			// skipped.
			Double doubleValue = Double.valueOf(search);
			Set<Long> selectResults;
			Value value = new Value();
			value.setDouble(doubleValue);
			for(Integer attributeObj: floats) {
				int attribute = attributeObj;
				selectResults = graph.getObservableGraph().select(attribute, Condition.Equal, value);
				results.addAll(selectResults);
			}
		} catch(NumberFormatException e) {
		}
		
		// integers
		try {
			// "42" matches integer, long and double attributes. "3000000000" is outside int range,
			// so Integer.valueOf throws here and only the integers are skipped, while the long and
			// double searches still run.
			Integer intValue = Integer.valueOf(search);
			Set<Long> selectResults;
			Value value = new Value();
			value.setInteger(intValue);
			for(Integer attributeObj: integers) {
				int attribute = attributeObj;
				selectResults = graph.getObservableGraph().select(attribute, Condition.Equal, value);
				results.addAll(selectResults);
			}
		}
		catch(NumberFormatException e) {
		}
		
		// longs
		try {
			Long longValue = Long.valueOf(search);
			Set<Long> selectResults;
			Value value = new Value();
			value.setLong(longValue);
			for(Integer attributeObj: longs) {
				int attribute = attributeObj;
				selectResults = graph.getObservableGraph().select(attribute, Condition.Equal, value);
				results.addAll(selectResults);
			}
		}
		catch(NumberFormatException e) {
		}
		
		// texts
		Set<Long> selectResults;
		// Text attributes are always searched, whatever the input, using the raw string with the
		// LikeNoCase condition.
		Value value = new Value();
		value.setString(search);
		for(Integer attributeObj: texts) {
			int attribute = attributeObj;
			selectResults = graph.getObservableGraph().select(attribute, Condition.LikeNoCase, value);
			results.addAll(selectResults);
		}
		
		// oids
		try {
			// The same long parse is reused as an object id, so "42" is also compared against
			// OID-typed attributes.
			Long oid = Long.valueOf(search);
			Value oidValue = new Value();
			oidValue.setOID(oid);
			for(Integer attributeObj: oids) {
				int attribute = attributeObj;
				selectResults = graph.getObservableGraph().select(attribute, Condition.Equal, oidValue);
				results.addAll(selectResults);
			}
		}
		catch(NumberFormatException e) {
		}
		
		// timestamps
		try {
			// The numeric string is passed to setTimestamp unchanged, so timestamp matching relies
			// on the caller typing the raw long value.
			Long timestamp = Long.valueOf(search);
			Value timestampValue = new Value();
			timestampValue.setTimestamp(timestamp);
			for(Integer attributeObj: dates) {
				int attribute = attributeObj;
				selectResults = graph.getObservableGraph().select(attribute, Condition.Equal, timestampValue);
				results.addAll(selectResults);
			}
		}
		catch(NumberFormatException e) {
		}
		
		// Perform search on QuickSearchData objects
		Map<String,QuickSearchData> map = graph.getDataCollection().getData(QuickSearchData.class);
		for (Map.Entry<String,QuickSearchData> entry: map.entrySet()) {
			results.addAll(entry.getValue().quickSearch(search));
		}
		
		// The list order follows HashSet iteration, not attribute or type order.
		return new ArrayList<>(results);
	}

	/**
	 * QuickSearch needs no extra arguments, so both getArguments variants return null.
	 */
	@Override
	public String getArguments(WorkspaceGraph graph) {
		// no arguments to provide
		return null;
	}

	@Override
	public String getArguments(WorkspaceGraph graph, String[] args) {
		// no arguments to provide
		return null;
	}
	
}
