package backend;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import nsc.commonbean.myapp.ContentGroupMapping;
import nsc.commonbean.myapp.ContentMapping;

import backend.Store.Company;

/**
 * Part of the stand-in for the app's backend server (which can't be had here): a shop's product
 * groups and products with their pictures (and the group save of GroupDetailActivity). Products
 * are kept as ContentMapping by product id, their pictures as uploads of kind "product" (owner
 * the product, index its position).
 */
public class ProductApi {

    /** A product group and the shop that owns it. */
    public static class Group {
        public int companyId;
        public ContentGroupMapping bean = new ContentGroupMapping();
    }

    static {
        Backend.on("/group/list/{c}", c -> {
            int shop = AccountApi.shop(c).id;
            List<ContentGroupMapping> list = new ArrayList<>();
            for (Group g : Store.table(Group.class).values()) {
                if (g.companyId == shop) {
                    list.add(g.bean);
                }
            }
            return list;
        });
        Backend.on("/content/savegroup/{c}", ProductApi::saveGroup);
        Backend.on("/content/list/{g}", c -> {
            List<ContentMapping> list = new ArrayList<>();
            for (ContentMapping p : Store.table(ContentMapping.class).values()) {
                if (p.getGroupId() == Store.id(c.path("g"))) {
                    list.add(p);
                }
            }
            return list;
        });
        Backend.on("/content/detail/{id}", c -> product(Store.id(c.path("id")), null));
        Backend.on("/content/update/{c}/{g}/{id}", ProductApi::saveProduct);
        Backend.on("/content/deletecontent/{c}", c -> Store.table(ContentMapping.class)
                .remove(product(Store.id(c.param("content_id")), c.admin()).getProductId()));
        Backend.on("/resource/remove/{c}", ProductApi::removePicture);
    }

    /** Most products a shop's plan allows: 10 on plan 1, 100 on the others. */
    static int limit(Company shop) {
        return shop.planTypeId == 1 ? 10 : 100;
    }

    private static Group group(int id, Company shop) {
        Group g = Store.table(Group.class).get(id);
        if (g == null || g.companyId != shop.id) {
            throw new Backend.Refusal("Unknown group");
        }
        return g;
    }

    /** The product, refused when there is none (or it is not in this shop, when one is given). */
    private static ContentMapping product(int id, Company shop) {
        ContentMapping p = Store.table(ContentMapping.class).get(id);
        if (p == null || shop != null && Store.table(Group.class).get(p.getGroupId()).companyId != shop.id) {
            throw new Backend.Refusal("Unknown product");
        }
        return p;
    }

    /** Group save: id -1 makes a new group; a file sent becomes its picture. */
    private static Object saveGroup(Call c) {
        Company shop = c.admin();
        Group g;
        if (Store.id(c.param("id")) == -1) {
            g = new Group();
            g.companyId = shop.id;
            g.bean.setId(Store.nextId());
            Store.table(Group.class).put(g.bean.getId(), g);
        } else {
            g = group(Store.id(c.param("id")), shop);
        }
        g.bean.setName(c.param("name"));
        if (c.file("file") != null) {
            g.bean.setResourceId(Store.save(shop.id, "group", g.bean.getId(), 0, c.file("file")));
        }
        return g.bean;
    }

    /** A new product (id -1, within the plan's limit: else status -1) or an update; files sent replace its pictures. */
    private static Object saveProduct(Call c) {
        Company shop = c.admin();
        Group g = group(Store.id(c.path("g")), shop);
        ContentMapping p;
        if (Store.id(c.path("id")) == -1) {
            int count = 0;
            for (ContentMapping each : Store.table(ContentMapping.class).values()) {
                Group owner = Store.table(Group.class).get(each.getGroupId());
                count += owner != null && owner.companyId == shop.id ? 1 : 0;
            }
            if (count >= limit(shop)) {
                return new Backend.Reply(-1, "Product limit of the plan reached", null);
            }
            p = new ContentMapping();
            p.setProductId(Store.nextId());
            p.setGroupId(g.bean.getId());
            p.setResourceIdSet(new LinkedHashSet<>());
            Store.table(ContentMapping.class).put(p.getProductId(), p);
        } else {
            p = product(Store.id(c.path("id")), shop);
        }
        p.setProductName(c.param("product_name"));
        p.setDetail(c.param("detail"));
        p.setPrice(Store.id(c.param("price")));
        p.setNumberOfItem(Math.max(0, Store.id(c.param("item_count"))));
        p.setDiscountPrice(Store.id(c.param("discount_price")));
        p.setDashboardFlag(Math.max(0, Store.id(c.param("dashboard_flag"))));
        p.setProductUnit(c.param("product_unit"));
        String currency = c.param("currency");
        p.setCurrency(currency == null || currency.isEmpty() ? "THB" : currency);
        List<byte[]> files = c.files.get("files");
        if ("true".equals(c.param("is_upload_file")) && files != null) {
            LinkedHashSet<String> ids = new LinkedHashSet<>();
            for (int i = 0; i < files.size(); i++) {
                ids.add(Store.save(shop.id, "product", p.getProductId(), i, files.get(i)));
            }
            int home = Store.id(c.param("picture_home_index"));
            p.setResourceIdSet(ids);
            p.setResourceId(new ArrayList<>(ids).get(home >= 0 && home < ids.size() ? home : 0));
            p.setNumberOfImage(ids.size());
        }
        return p;
    }

    /** One stored picture of a product of the shop; the home picture passes to the first left. */
    private static Object removePicture(Call c) {
        Company shop = c.admin();
        String id = c.param("resource_id");
        for (ContentMapping p : Store.table(ContentMapping.class).values()) {
            if (p.getResourceIdSet() != null && p.getResourceIdSet().contains(id)) {
                product(p.getProductId(), shop).getResourceIdSet().remove(id);
                Store.table(Store.Upload.class).remove(Store.id(id));
                if (id.equals(p.getResourceId())) {
                    p.setResourceId(p.getResourceIdSet().isEmpty() ? null : p.getResourceIdSet().iterator().next());
                }
                p.setNumberOfImage(p.getResourceIdSet().size());
                return null;
            }
        }
        throw new Backend.Refusal("Unknown picture");
    }
}
