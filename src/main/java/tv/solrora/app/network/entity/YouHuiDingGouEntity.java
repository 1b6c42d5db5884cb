package tv.solrora.app.network.entity;

import java.util.List;

/**
 * The discounted products (packages) the user centre offers.
 */
public class YouHuiDingGouEntity {
    public List<PackageInfoEntity> objects;
}
