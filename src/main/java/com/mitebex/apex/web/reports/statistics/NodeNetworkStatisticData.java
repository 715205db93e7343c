package com.mitebex.apex.web.reports.statistics;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
 * {@link NodeNetworkStatisticData} stores node network statistics
 * 
 */
public class NodeNetworkStatisticData extends HashMap<String, Object> {
    private static final long   serialVersionUID            = -2922543377873251601L;

    public static final String  NODE_NAME                   = "NodeName";
    public static final String  NODE_TYPE                   = "NodeType";

    public static final String  TARGET_NODE_NAME            = "TargetNodeName";
    public static final String  TARGET_NODE_TYPE            = "TargetNodeType";

    public static final String  NODE_PROTOCOL               = "Protocol";

    public static final String  LOCAL_URL                   = "LocalURL";
    public static final String  REMOTE_URL                  = "RemoteURL";

    public static final String  INTERRUPTED                 = "Interrupted";
    public static final String  STATUS                      = "Status";
    public static final String  SYMMETRIC                   = "Symmetric";
    public static final String  LATENCY                     = "Latency";

    public static final String  NODE_PAIR_ID                = "NodePairIDs";

    public static final String  LATENCY_PLOT                = "LatencyPlot";

    public static final String  HAS_DATA                    = "HasData";

    public static final String  WARNING_STRING              = "WARNING";
    public static final String  ERROR_STRING                = "ERROR";
    public static final String  NORMAL_STRING               = "NORMAL";

    private static String[]     DEFAULT_SORT_ORDER          = new String[] { NODE_TYPE, NODE_NAME };

    /**
     * The sort comparator for the node data
     * 
     */
    private static class SortComparator implements Comparator<NodeNetworkStatisticData> {
        private String[] sortOrder = DEFAULT_SORT_ORDER;

        /**
         * Creates a sort comparator for the list available types
         * 
         * @param sortOrder
         *        the order in which to sort the items
         */
        public SortComparator(String[] sortOrder) {
            this.sortOrder = sortOrder;
        }

        @Override
        public int compare(NodeNetworkStatisticData n1, NodeNetworkStatisticData n2) {
            int finalResult = 0;

            for (int i = 0; i < sortOrder.length; ++i) {
                String sortOrderItem = sortOrder[i];
                Object n1Item = n1.get(sortOrderItem);
                Object n2Item = n2.get(sortOrderItem);
                if (n1Item instanceof Long && n2Item instanceof Long) {
                    finalResult = Long.compare((Long) n1Item, (Long) n2Item);
                    if (finalResult == 0) {
                        continue;
                    }
                    break;
                }

                // Do a string compare
                finalResult = n1Item.toString().compareToIgnoreCase(n2Item.toString());
                if (finalResult == 0) { // The two items are equal
                    continue;
                }
                break;
            }

            return finalResult;
        }
    }

    /**
     * Sorts the node data
     * 
     * @param items
     *        the items to be sorted
     * @param sortOrder
     *        the sort order of the items, or null to use the default
     *        (sort by node type then name)
     */
    public static NodeNetworkStatisticData[] sort(NodeNetworkStatisticData[] items, String[] sortOrder) {
        if (items == null) {
            return null;
        }

        Arrays.sort(items, new SortComparator(sortOrder != null ? sortOrder : DEFAULT_SORT_ORDER));

        return items;
    }
}
