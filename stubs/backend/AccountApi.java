package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import nsc.commonbean.myapp.MemberMapping;
import nsc.commonbean.myapp.SetupMapping;
import nsc.commonbean.myapp.TinyCompanyMapping;
import nsc.commonbean.myapp.TokenSelectCompanyMapping;
import nsc.commonbean.myapp.setup.ProgramTypeMapping;

import backend.Store.Account;
import backend.Store.Company;

/**
 * Part of the stand-in for the app's backend server (which can't be had here): the drawer's
 * programs, languages, log in, registering, creating a shop, token (Facebook) accounts, push tokens
 * and the runtime log.
 */
public class AccountApi {

    static {
        Backend.on("/setup/program/{c}", AccountApi::programs);
        Backend.on("/setup/authprogram/{c}", AccountApi::programs);
        Backend.on("/setup/langsupport", c -> new ArrayList<>(Store.table(SetupMapping.class).values()));
        Backend.on("/member/login/{c}", AccountApi::login);
        Backend.on("/member/registor/{c}", AccountApi::register);
        Backend.on("/member/uploadprofile/{c}", c -> {
            Account a = c.user();
            return Store.save(a.companyId, "user_profile", a.id, 0, c.file("file"));
        });
        Backend.on("/member/updatelang/{c}", AccountApi::updateLang);
        Backend.on("/company/findname", c -> shops());
        Backend.on("/company/create", AccountApi::createShop);
        Backend.on("/member/token_select_company", AccountApi::tokenShops);
        Backend.on("/member/token_registor/{c}", AccountApi::tokenRegister);
        Backend.on("/notification/registor/{c}", c -> {
            Account a = Store.table(Account.class).get(Store.id(c.param("user_id")));
            if (a == null) {
                throw new Backend.Refusal("Unknown user");
            }
            a.pushToken = c.param("token");
            return null;
        });
        Backend.on("/notification/r/{token}", c -> {
            for (Account a : Store.table(Account.class).values()) {
                if (c.path("token").equals(a.pushToken)) {
                    a.pushToken = null;
                }
            }
            return null;
        });
        Backend.on("/runtime/log", c -> Store.table(String.class).put(Store.nextId(), c.param("tag") + ": " + c.param("message")));
    }

    /** The member as the app keeps it (member.obj), from the account and its shop. */
    public static MemberMapping member(Account a) {
        Company shop = Store.table(Company.class).get(a.companyId);
        MemberMapping m = new MemberMapping();
        m.setUserId(a.id);
        m.setRole(a.role);
        m.setCompanyId(shop.id);
        m.setCompanyName(shop.info.getCompanyName());
        m.setPlanTypeId(shop.planTypeId);
        m.setThemeId(shop.themeId);
        m.setUpdateId(shop.info.getSplashResourceId());
        m.setLang(a.lang);
        return m;
    }

    /** The path's company {c}, refused when there is no such shop. */
    public static Company shop(Call c) {
        Company shop = Store.table(Company.class).get(Store.id(c.path("c")));
        if (shop == null) {
            throw new Backend.Refusal("Unknown shop");
        }
        return shop;
    }

    private static TinyCompanyMapping tiny(Company shop) {
        TinyCompanyMapping t = new TinyCompanyMapping();
        t.setId(shop.id);
        t.setCompanyName(shop.info.getCompanyName());
        return t;
    }

    private static List<TinyCompanyMapping> shops() {
        List<TinyCompanyMapping> list = new ArrayList<>();
        for (Company shop : Store.table(Company.class).values()) {
            list.add(tiny(shop));
        }
        return list;
    }

    /** The programs the caller's role sees (logged out when the credentials name no account). */
    private static Object programs(Call c) {
        String role = c.account() == null ? "0" : String.valueOf(c.account().role);
        List<ProgramTypeMapping> list = new ArrayList<>();
        for (Store.Program p : Store.table(Store.Program.class).values()) {
            if (p.roles.contains(role)) {
                list.add(p.program);
            }
        }
        return list;
    }

    /** By token (made in this shop on its first login), or by name and password in any shop (all of them to choose from, status -1). */
    private static Object login(Call c) {
        Company shop = shop(c);
        if ("2".equals(c.param("user_type"))) {
            if (c.param("token_id") == null) {
                throw new Backend.Refusal("No token");
            }
            Account a = c.account();
            if (a == null || a.companyId != shop.id) {
                a = Store.addAccount(shop.id, 3, c.param("social_name"), null);
                a.tokenId = c.param("token_id");
                a.fullName = c.param("full_name");
            }
            return Map.of("member", member(a));
        }
        boolean chosen = "yes".equals(c.param("select_company"));
        List<Account> found = new ArrayList<>();
        List<TinyCompanyMapping> shops = new ArrayList<>();
        for (Account each : Store.table(Account.class).values()) {
            if (each.password != null && each.userName.equals(c.param("user_name")) && each.password.equals(c.param("pass_word"))
                    && (!chosen || each.companyId == shop.id)) {
                found.add(each);
                shops.add(tiny(Store.table(Company.class).get(each.companyId)));
            }
        }
        if (found.isEmpty()) {
            throw new Backend.Refusal("Wrong user name or password");
        }
        if (found.size() > 1) {
            return new Backend.Reply(-1, "Choose your shop", shops);
        }
        return Map.of("member", member(found.get(0)));
    }

    private static boolean taken(int companyId, String userName) {
        for (Account a : Store.table(Account.class).values()) {
            if (a.companyId == companyId && Objects.equals(a.userName, userName)) {
                return true;
            }
        }
        return false;
    }

    /** A member in the path's shop. */
    private static Object register(Call c) {
        Company shop = shop(c);
        if (taken(shop.id, c.param("user_name"))) {
            throw new Backend.Refusal("This user name is already taken");
        }
        Account a = Store.addAccount(shop.id, 3, c.param("user_name"), c.param("pass_word"));
        a.email = c.param("email");
        return member(a);
    }

    /** lang_id is the 1-based row of the list /setup/langsupport gives. */
    private static Object updateLang(Call c) {
        Account a = c.user();
        SetupMapping lang = Store.table(SetupMapping.class).get(Store.id(c.param("lang_id")));
        if (lang == null) {
            throw new Backend.Refusal("Unknown language");
        }
        a.lang = lang.getName();
        return null;
    }

    /** A new shop on plan plan_id, with its admin. */
    private static Object createShop(Call c) {
        for (Company shop : Store.table(Company.class).values()) {
            if (Objects.equals(shop.info.getCompanyName(), c.param("company_name"))) {
                throw new Backend.Refusal("This shop name is already taken");
            }
        }
        Company shop = Store.addCompany(c.param("company_name"));
        shop.planTypeId = Store.id(c.param("plan_id"));
        return member(Store.addAccount(shop.id, 2, c.param("user_name"), c.param("pass_word")));
    }

    /** The token account's shop and all shops. */
    private static Object tokenShops(Call c) {
        TokenSelectCompanyMapping m = new TokenSelectCompanyMapping();
        if (c.account() != null) {
            m.setSelectCompany(tiny(Store.table(Company.class).get(c.account().companyId)));
        }
        m.setAllCompany(shops());
        return m;
    }

    /** The token's account in the path's shop, made there (as a member) when it has none. */
    private static Object tokenRegister(Call c) {
        Company shop = shop(c);
        c.params.put("user_type", "2");
        Account known = c.user();
        if (known.companyId == shop.id) {
            return member(known);
        }
        Account a = Store.addAccount(shop.id, 3, known.userName, null);
        a.tokenId = known.tokenId;
        a.fullName = known.fullName;
        return member(a);
    }
}
