package daltara.max.appollution.managers;

import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;

/**
 * The clustering algorithm the map's ClusterManager uses: maps-utils' distance-based grouping of
 * the station markers. Whether a group is drawn as a cluster is decided by the map's renderer
 * (shouldRenderAsCluster).
 */
public class ClusteringNonHierarchicalDistanceBasedAlgorithm<T extends ClusterItem>
        extends NonHierarchicalDistanceBasedAlgorithm<T> {

    public ClusteringNonHierarchicalDistanceBasedAlgorithm() {
        super();
    }
}
