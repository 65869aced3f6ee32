/*
 * Computes and holds one set of summary statistics (counts, min, max, mode, string lengths, mean,
 * median, variance) for one graph attribute. The values come either from a Sparksee
 * AttributeStatistics object, fetched for a whole attribute or passed in, or from a scan of a
 * given set of nodes. Every field is final and filled once by a constructor. get(StatisticType)
 * reads the values back by enum constant, and getObjectType reports the class that get returns for
 * each constant, so callers can type a column before any values exist.
 */
package org.syritro.analysis.swing.statistics;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeStatistics;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.syritro.dex.ObservableGraph;

/**
 * This is a wrapper for the AttributeStatistics class in Sparksee.
 * <p>
 * This class has no {@link #hashCode()} or {@link #equals(Object)}.
 */
public class StatisticsWrapper {

	/**
	 * Boxed types let get return every statistic as an Object. Both constructors assign all
	 * thirteen fields.
	 */
	final Double avgLengthString;
	final Long distinct;
	final Value max;
	final Integer maxLengthString;
	final Double mean;
	final Double median;
	final Value min;
	final Integer minLengthString;
	final Value mode;
	final Long modeCount;
	final Long nullCount;
	final Long total;
	final Double variance;

	/**
	 * Construct this class from the given AttributeStatistics. This just copies
	 * all the fields. The attributeStatistics argument may be discarded after
	 * this. PRECONDITION: attributeStatistics != null
	 * 
	 * @param attributeStatistics
	 */
	public StatisticsWrapper(AttributeStatistics attributeStatistics) {
		avgLengthString = attributeStatistics.GetAvgLengthString();
		distinct = attributeStatistics.getDistinct();
		max = attributeStatistics.getMax();
		maxLengthString = attributeStatistics.GetMaxLengthString();
		mean = attributeStatistics.getMean();
		median = attributeStatistics.getMedian();
		min = attributeStatistics.getMin();
		minLengthString = attributeStatistics.GetMinLengthString();
		mode = attributeStatistics.getMode();
		modeCount = attributeStatistics.getModeCount();
		nullCount = attributeStatistics.getNull();
		total = attributeStatistics.getTotal();
		variance = attributeStatistics.getVariance();
	}

	/**
	 * Each listed constant maps to exactly one field. A constant not listed falls through to null.
	 */
	public Object get(StatisticType statisticsType) {
		switch (statisticsType) {
		case AVG_LENGTH_STRING:
			return avgLengthString;
		case DISTINCT:
			return distinct;
		case MAX:
			return max;
		case MAX_LENGTH_STRING:
			return maxLengthString;
		case MEAN:
			return mean;
		case MEDIAN:
			return median;
		case MIN:
			return min;
		case MIN_LENGTH_STRING:
			return minLengthString;
		case MODE:
			return mode;
		case MODE_COUNT:
			return modeCount;
		case NULL_COUNT:
			return nullCount;
		case TOTAL:
			return total;
		case VARIANCE:
			return variance;
		default:
		}
		return null;
	}

	/**
	 * Must stay in step with the field types read by get. SubsetStatisticsOIDMap.valueClass relies
	 * on it to declare the value class of its map.
	 */
	public static Class<? extends Object> getObjectType(
			StatisticType statisticsType) {
		switch (statisticsType) {
		case AVG_LENGTH_STRING:
			return Double.class;
		case DISTINCT:
			return Long.class;
		case MAX:
			return Value.class;
		case MAX_LENGTH_STRING:
			return Integer.class;
		case MEAN:
			return Double.class;
		case MEDIAN:
			return Double.class;
		case MIN:
			return Value.class;
		case MIN_LENGTH_STRING:
			return Integer.class;
		case MODE:
			return Value.class;
		case MODE_COUNT:
			return Long.class;
		case NULL_COUNT:
			return Long.class;
		case TOTAL:
			return Long.class;
		case VARIANCE:
			return Double.class;
		default:
		}
		return null;
	}

	/**
	 * 
	 * @param dataType
	 * @return an empty array for OID attributes, null otherwise.
	 */
	public static StatisticType[] getAvailableStatisticsTypes(DataType dataType) {
		// Only OID returns an array (empty). Every other listed type breaks out and reaches the
		// null return.
		switch (dataType) {
		case Boolean:
			break;
		case Double:
			break;
		case Integer:
			break;
		case Long:
			break;
		case OID:
			return new StatisticType[0];
		case String:
			break;
		case Text:
			break;
		case Timestamp:
			break;
		}
		return null;
	}

	/**
	 * @throws Exception
	 * @see #StatisticsWrapper(AttributeStatistics)
	 */

	public StatisticsWrapper(ObservableGraph graph, int attributeId)
			throws Exception {
		// Fetches the statistics of the whole attribute from the graph and then copies them
		// through the AttributeStatistics constructor.
		this(graph.getAttributeStatistics(attributeId, false));
	}

	/**
	 * 
	 * @param graph
	 * @param attribute
	 * @param nodes
	 *            The nodes over which the statistics is calculated. If a node
	 *            doesn't have the given attribute, it is not count.
	 */
	public StatisticsWrapper(ObservableGraph graph, int attribute, Set<Long> nodes) {
		// Result
		double tmpAvgLengthString = 0.0;
		// These defaults remain when nodes is empty or holds no node of the attribute's type:
		// counts and lengths 0, and min, max and mode as fresh Value objects.
		long tmpDistinct = 0L;
		Value tmpMax = new Value();
		int tmpMaxLengthString = 0;
		double tmpMean = 0.0;
		double tmpMedian = 0.0;
		Value tmpMin= new Value();
		int tmpMinLengthString = 0;
		Value tmpMode = new Value();
		long tmpModeCount = 0L;
		long tmpNullCount = 0L;
		long tmpTotal = 0L;
		double tmpVariance = 0.0;
		// Helpers
		Attribute attributeData = graph.getAttribute(attribute);
		// Counts how often each distinct non-null value occurs. Null values are only tallied in
		// nullCount, so they never reach min, max, mode or the numeric statistics.
		HashMap<Value, Long> countMap = new HashMap<>();
		long nullCount = 0;
		long totalCount = 0;
		int attributeType = attributeData.getTypeId();
		for (long oid : nodes) {
			int type = graph.getObjectType(oid);
			// Check if the nodes has the given attribute.
			if (attributeType != Type.GlobalType && type != attributeType) {
				continue;
			}

			Value value = graph.getAttribute(oid, attribute);
			if (value.isNull()) {
				++nullCount;
			} else {
				Long count = countMap.get(value);
				if (count == null) {
					count = 0L;
				}
				countMap.put(value, count + 1);
				assert (countMap.get(value) != null);
				++totalCount;
			}
			// Reassigned on each pass, so after the loop these hold the final counts.
			tmpNullCount = nullCount;
			tmpTotal = totalCount;
			tmpDistinct = (long) countMap.size();
		}
		if (!countMap.isEmpty()) {
			assert (!countMap.isEmpty());
			// Seeds min and max with whichever key the HashMap yields first. maxCountValue is then
			// cleared because every count is at least 1 and maxCount starts at 0, so the first
			// entry in the loop always sets the mode.
			Value maxCountValue = countMap.keySet().iterator().next();
			Value max = maxCountValue;
			Value min = maxCountValue;
			maxCountValue = null;
			long maxCount = 0L;

			for (Map.Entry<Value, Long> countEntry : countMap.entrySet()) {
				Value value = countEntry.getKey();
				if (value.compare(max) > 0) {
					max = value;
				} else if (value.compare(min) < 0) {
					min = value;
				}

				// Strict greater-than means that on a tie the mode is whichever tied value the
				// HashMap iterates first.
				if (countEntry.getValue() > maxCount) {
					maxCountValue = countEntry.getKey();
					maxCount = countEntry.getValue();
				}
			}
			tmpModeCount = maxCount;
			tmpMode = maxCountValue;
			tmpMin = min;
			tmpMax = max;

			if (attributeData.getDataType() == DataType.String) {
				int max_length = 0;
				int min_length = Integer.MAX_VALUE;
				long total_length = 0L;
				for (Map.Entry<Value, Long> countEntry : countMap.entrySet()) {
					Value value = countEntry.getKey();
					int length = value.getString().length();
					if (length > max_length) {
						max_length = length;
					}
					if (length < min_length) {
						min_length = length;
					}
					// Each distinct string counts once per occurrence. For example, "ab" twice and
					// "abcd" once give 8, and 8 / 3 total values is about 2.67.
					total_length += (length * countEntry.getValue());
				}
				tmpMaxLengthString = max_length;
				tmpMinLengthString = min_length;
				tmpAvgLengthString = (double) total_length / tmpTotal;
			} else if (attributeData.getDataType() != DataType.Text
					&& attributeData.getDataType() != DataType.Boolean) {
				// Calculating some numerical statistics.
				double totalMass = 0.0;
				// Sized by the non-null total, then filled with each value repeated by its count,
				// so the sort below sees the full multiset. Text and Boolean attributes skip this
				// branch and keep 0 for mean, median and variance.
				double[] realValues = new double[(int) tmpTotal];

				int i = 0;
				for (Map.Entry<Value, Long> countEntry : countMap.entrySet()) {
					Value value = countEntry.getKey();
					double realValue;
					if (attributeData.getDataType() == DataType.Integer) {
						realValue = value.getInteger();
					} else if (attributeData.getDataType() == DataType.Long) {
						realValue = (double) value.getLong();
					} else if (attributeData.getDataType() == DataType.Double) {
						realValue = value.getDouble();
					} else if (attributeData.getDataType() == DataType.OID) {
						realValue = (double) value.getOID();
					} else {
						assert (attributeData.getDataType() == DataType.Timestamp);
						realValue = (double) value.getTimestamp();
					}
					for (long c = 0; c < countEntry.getValue(); ++c) {
						realValues[i++] = realValue;
					}
					totalMass += realValue * countEntry.getValue();
				}
				tmpMean = totalMass / tmpTotal;
				Arrays.sort(realValues);
				// Takes the element at index length/2. For [1,2,3] that is index 1, giving 2. For
				// [1,2,3,4] it is index 2, giving 3.
				tmpMedian = realValues[realValues.length / 2];

				double totalSquaredProximity = 0.0;
				for (Map.Entry<Value, Long> countEntry : countMap.entrySet()) {
					Value value = countEntry.getKey();
					double realValue;
					if (attributeData.getDataType() == DataType.Integer) {
						realValue = value.getInteger();
					} else if (attributeData.getDataType() == DataType.Long) {
						realValue = (double) value.getLong();
					} else if (attributeData.getDataType() == DataType.Double) {
						realValue = value.getDouble();
					} else if (attributeData.getDataType() == DataType.OID) {
						realValue = (double) value.getOID();
					} else {
						assert (attributeData.getDataType() == DataType.Timestamp);
						realValue = (double) value.getTimestamp();
					}
					// Squared deviations are weighted by count and divided by the total count.
					// Values 1 and 3 give mean 2 and variance (1+1)/2 = 1.
					totalSquaredProximity += Math.pow(tmpMean - realValue, 2)
							* countEntry.getValue();
				}
				tmpVariance = totalSquaredProximity / tmpTotal;
			}

		}
		// The final fields are assigned only here, once the temporaries are settled, because each
		// final field can be written just once.
		avgLengthString = tmpAvgLengthString;
		distinct = tmpDistinct;
		max = tmpMax;
		maxLengthString = tmpMaxLengthString;
		mean = tmpMean;
		median = tmpMedian;
		min = tmpMin;
		minLengthString = tmpMinLengthString;
		mode = tmpMode;
		modeCount = tmpModeCount;
		this.nullCount = tmpNullCount;
		total = tmpTotal;
		variance = tmpVariance;
	}

}
