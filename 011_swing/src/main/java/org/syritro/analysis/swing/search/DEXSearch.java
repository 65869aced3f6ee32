/*
 * Runs an attribute-based node search on a workspace's observable graph and gathers the matching
 * ids into a set. For every condition except Between, it builds one or more Values from the
 * arguments: it splits the text on a delimiter, uses the boolean flag for Boolean attributes, or
 * converts a single string. It then runs one select per value and unions the results. Between runs
 * a single select with the two bound values. The arguments are taken from a DEXSearchDialog built
 * for the graph.
 */
package org.syritro.analysis.swing.search;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.Condition;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Value;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.syritro.analysis.Search;
import org.syritro.dex.ValueUtils;
import org.syritro.workspace.WorkspaceGraph;

/**
 * A node search based on DEX's attribute selection on the observable graph.
 *
 * @see DEXSearchDialog
 */
public class DEXSearch implements Search<DEXSearchArguments> {

	@Override
	public Collection<Long> search(final WorkspaceGraph graph,
			final DEXSearchArguments arguments) {

		// A HashSet means an id matched by several values is returned only once.
		final Set<Long> resultList = new HashSet<>();
		Attribute attributeData;

		// If the attribute lookup throws, the stack trace is printed and attributeData becomes
		// null, so no select runs and an empty set is returned.
		try {
			attributeData = graph.getObservableGraph().getAttribute(
					arguments.attribute);
		} catch (final Exception exception) {
			attributeData = null;
			exception.printStackTrace();
		}

		if (attributeData != null) {
			if (arguments.condition != Condition.Between) {
				final List<Value> values = new ArrayList<>();

				// '\0' marks a search without splitting; otherwise, for example, "a,b" with ','
				// becomes two values. String.split reads the delimiter as a regular expression and
				// drops trailing empty pieces.
				if (arguments.delimiter != '\0') {
					final String[] strings = arguments.string
							.split(Character.toString(arguments.delimiter));

					for (final String string : strings) {
						values.add(ValueUtils.getValue(string,
								attributeData.getDataType()));
					}
				} else {
					// Boolean attributes take their value from the bool flag, which only the
					// boolean constructor sets, instead of from the string.
					if (attributeData.getDataType() == DataType.Boolean) {
						final Value value = new Value();
						value.setBoolean(arguments.bool);
						values.add(value);
					} else {
						values.add(ValueUtils.getValue(arguments.string,
								attributeData.getDataType()));
					}
				}

				graph.getLogger().info(
						"DEX Search executed for attribute "
								+ attributeData.getName() + " condition "
								+ arguments.condition + " and values " + values);

				for (final Value value : values) {
					// Each RegExp value is first compiled with java.util.regex; a value that fails
					// to compile is skipped after its stack trace is printed, and the remaining
					// values are still searched.
					if (arguments.condition == Condition.RegExp) {
						try {
							Pattern.compile(value.toString());
							resultList.addAll(graph.getObservableGraph()
									.select(arguments.attribute,
											arguments.condition, value));
						} catch (final PatternSyntaxException e) {
							e.printStackTrace();
						}
					} else {
						resultList.addAll(graph.getObservableGraph().select(
								arguments.attribute, arguments.condition, value));
					}
				}
				graph.getLogger().info(
						"DEX Search returned " + resultList.size() + " results");
			} else {
				graph.getLogger().info(
						"DEX Search executed for attribute "
								+ attributeData.getName() + " between "
								+ arguments.aValue + " and "
								+ arguments.bValue);
				resultList.addAll(graph.getObservableGraph().select(
						arguments.attribute, arguments.condition,
						arguments.aValue, arguments.bValue));
				graph.getLogger().info(
						"DEX Search returned " + resultList.size() + " results");
			}
		}

		return resultList;
	}

	@Override
	public DEXSearchArguments getArguments(final WorkspaceGraph graph) {
		final DEXSearchDialog dialog = new DEXSearchDialog(graph);
		return dialog.dexSearchArguments;
	}

	@Override
	public DEXSearchArguments getArguments(final WorkspaceGraph graph,
			final String[] args) {
		return null;
	}
}
