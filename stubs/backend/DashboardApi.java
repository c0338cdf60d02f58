package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nsc.commonbean.myapp.ContentMapping;
import nsc.commonbean.myapp.DashBoardType;
import nsc.commonbean.myapp.DashboardMapping;
import nsc.commonbean.myapp.usercontent.UserContentMapping;

import backend.Store.Account;
import backend.Store.Company;

/**
 * Part of the stand-in for the app's backend server (which can't be had here): the dashboard,
 * its banner pictures and deleting a member post. The dashboard lists,
 * newest first, the shop's products flagged for it (flag 1 suggestion or 2 new: special cards; 3
 * shown on the dashboard: other cards), its member posts (UserContentMapping by post id; a post
 * belongs to its poster's shop) and its promotions. The older dashboard (host backend.example)
 * knows no special cards: it gets them as content_mapping only.
 */
public class DashboardApi {

    /** Banner slots a shop has. */
    static final int SLIDES = 3;

    static {
        Backend.on("/dashboard/listall/{c}", c -> dashboard(c, c.account()));
        Backend.on("/dashboard/listalllogin/{c}", c -> dashboard(c, c.user()));
        Backend.on("/dashboard/slider/{index}/{c}", c -> {
            Company shop = c.admin();
            int index = Store.id(c.path("index"));
            if (index < 0 || index >= SLIDES || c.file("file") == null) {
                throw new Backend.Refusal("Unknown slide");
            }
            String id = Store.save(shop.id, "slider", shop.id, index, c.file("file"));
            slides(shop).set(index, id);
            return id;
        });
        Backend.on("/uc/delusercon/{c}/{id}", c -> {
            Company shop = c.admin();
            UserContentMapping post = Store.table(UserContentMapping.class).get(Store.id(c.path("id")));
            if (post == null || companyOf(post) != shop.id) {
                throw new Backend.Refusal("Unknown post");
            }
            return Store.table(UserContentMapping.class).remove(post.getId());
        });
    }

    private static List<String> slides(Company shop) {
        if (shop.info.getSliderResourceIds() == null) {
            shop.info.setSliderResourceIds(new ArrayList<>(Arrays.asList(new String[SLIDES])));
        }
        return shop.info.getSliderResourceIds();
    }

    private static int companyOf(UserContentMapping post) {
        Account poster = Store.table(Account.class).get(post.getUserId());
        return poster == null ? -1 : poster.companyId;
    }

    private static DashboardMapping card(DashBoardType type, int id, Map<DashboardMapping, Integer> ids) {
        DashboardMapping d = new DashboardMapping();
        d.setDashBoardType(type.getId());
        ids.put(d, id);
        return d;
    }

    /** The shop's banner and cards, newest first. */
    private static Object dashboard(Call c, Account viewer) {
        Company shop = AccountApi.shop(c);
        boolean old = "backend.example".equals(c.host);
        Map<DashboardMapping, Integer> ids = new HashMap<>();
        List<DashboardMapping> cards = new ArrayList<>();
        List<ContentMapping> special = new ArrayList<>();
        for (ContentMapping p : Store.table(ContentMapping.class).values()) {
            ProductApi.Group g = Store.table(ProductApi.Group.class).get(p.getGroupId());
            if (g == null || g.companyId != shop.id || p.getDashboardFlag() < 1 || p.getDashboardFlag() > 3) {
                continue;
            }
            ContentMapping shown = Backend.JSON.convertValue(p, ContentMapping.class);
            shown.setPosterFullName(shop.info.getCompanyName());
            boolean isSpecial = p.getDashboardFlag() < 3;
            if (isSpecial) {
                special.add(shown);
            }
            if (!isSpecial || !old) {
                card(isSpecial ? DashBoardType.SPECIAL : DashBoardType.OTHER, p.getProductId(), ids).setContentMapping(shown);
            }
        }
        for (UserContentMapping post : Store.table(UserContentMapping.class).values()) {
            if (companyOf(post) == shop.id) {
                card(DashBoardType.USER, post.getId(), ids).setUserContentMapping(post);
            }
        }
        for (PromotionApi.Promotion p : Store.table(PromotionApi.Promotion.class).values()) {
            if (p.companyId == shop.id) {
                card(DashBoardType.PROMOTION, p.bean.getId(), ids).setPromotionMapping(PromotionApi.view(p, viewer));
            }
        }
        cards.addAll(ids.keySet());
        cards.sort(Comparator.comparing(ids::get, Comparator.reverseOrder()));
        slides(shop);
        Map<String, Object> data = new HashMap<>();
        data.put("company_mapping", shop.info);
        data.put("dashboard_list", cards);
        data.put("content_mapping", special);
        return data;
    }
}
