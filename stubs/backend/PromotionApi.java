package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nsc.commonbean.myapp.promo.PromotionMapping;

import backend.Store.Account;
import backend.Store.Company;

/**
 * Part of the stand-in for the app's backend server (which can't be had here): a shop's
 * promotions, their likes and shares. A promotion's picture is an upload of kind
 * "promotion"; its poster is the account that saved it.
 */
public class PromotionApi {

    /** A promotion, its shop, and who liked and shared it (each member once). */
    public static class Promotion {
        public int companyId, poster;
        public PromotionMapping bean = new PromotionMapping();
        public Set<Integer> likers = new HashSet<>(), sharers = new HashSet<>();
    }

    static {
        Backend.on("/promo/list/{c}", c -> list(AccountApi.shop(c), null));
        Backend.on("/promo/listwithuser/{c}", c -> list(AccountApi.shop(c), c.user()));
        Backend.on("/promo/addlikes/{c}/{id}", c -> {
            Account a = c.user();
            Promotion p = find(Store.id(c.path("id")), AccountApi.shop(c));
            if (!p.likers.add(a.id)) {
                throw new Backend.Refusal("Already liked");
            }
            p.bean.setLikeCount(p.likers.size());
            return null;
        });
        Backend.on("/promo/addshare/{c}/{id}", c -> {
            Promotion p = find(Store.id(c.path("id")), AccountApi.shop(c));
            if (c.account() != null && !p.sharers.add(c.account().id)) {
                throw new Backend.Refusal("Already shared");
            }
            p.bean.setShareCount(p.bean.getShareCount() + 1);
            return null;
        });
        Backend.on("/promo/save/{c}", PromotionApi::save);
        Backend.on("/promo/delete/{c}", c -> Store.table(Promotion.class)
                .remove(find(Store.id(c.param("promotion_id")), c.admin()).bean.getId()).bean);
    }

    private static Promotion find(int id, Company shop) {
        Promotion p = Store.table(Promotion.class).get(id);
        if (p == null || p.companyId != shop.id) {
            throw new Backend.Refusal("Unknown promotion");
        }
        return p;
    }

    /** The promotion as the viewer sees it: its poster, and whether the viewer liked or shared it. */
    static PromotionMapping view(Promotion p, Account viewer) {
        PromotionMapping m = Backend.JSON.convertValue(p.bean, PromotionMapping.class);
        Account poster = Store.table(Account.class).get(p.poster);
        if (poster != null) {
            m.setPosterFullName(poster.name());
            m.setPosterResourceId(Store.picture(poster.id));
        }
        m.setLike(viewer != null && p.likers.contains(viewer.id));
        m.setShare(viewer != null && p.sharers.contains(viewer.id));
        return m;
    }

    /** The shop's promotions, newest first. */
    static List<PromotionMapping> list(Company shop, Account viewer) {
        List<PromotionMapping> list = new ArrayList<>();
        for (Promotion p : Store.table(Promotion.class).values()) {
            if (p.companyId == shop.id) {
                list.add(0, view(p, viewer));
            }
        }
        return list;
    }

    /** promotion_id -1 makes a new one; the file becomes its picture only when is_upload_image is true. */
    private static Object save(Call c) {
        Company shop = c.admin();
        Promotion p;
        if (Store.id(c.param("promotion_id")) == -1) {
            p = new Promotion();
            p.companyId = shop.id;
            p.poster = c.account().id;
            p.bean.setId(Store.nextId());
            Store.table(Promotion.class).put(p.bean.getId(), p);
        } else {
            p = find(Store.id(c.param("promotion_id")), shop);
        }
        p.bean.setTitle(c.param("title"));
        p.bean.setMessage(c.param("message"));
        if ("true".equals(c.param("is_upload_image")) && c.file("file") != null) {
            p.bean.setResourceId(Store.save(shop.id, "promotion", p.bean.getId(), 0, c.file("file")));
        }
        return p.bean;
    }
}
