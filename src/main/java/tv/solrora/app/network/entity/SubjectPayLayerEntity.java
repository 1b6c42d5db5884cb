/*
 * Products of a subject's pay layer, as Gson decodes them.
 */
package tv.solrora.app.network.entity;

import java.util.List;

public class SubjectPayLayerEntity {
    private List<VipListEntity> vip_list;

    public List<VipListEntity> getVipList() {
        return vip_list;
    }
}
