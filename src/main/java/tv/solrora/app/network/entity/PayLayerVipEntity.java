/*
 * Products of a provider's VIP pay layer, as Gson decodes them.
 */
package tv.solrora.app.network.entity;

import java.util.List;

public class PayLayerVipEntity {
    private List<VipListEntity> vip_list;

    public List<VipListEntity> getVip_list() {
        return vip_list;
    }
}
