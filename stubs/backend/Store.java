package backend;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import nsc.commonbean.myapp.CompanyMapping;
import nsc.commonbean.myapp.SetupMapping;
import nsc.commonbean.myapp.setup.ProgramTypeMapping;

/**
 * Part of the stand-in for the app's backend server (which can't be had here): its data, in
 * memory. One table per kind (the records below, or the app's beans), keyed by id, in insertion
 * order; ids come from one counter. {@link #reset} empties it and seeds one shop (company 1, the id
 * the app uses before login) with its admin, the languages and the drawer's program table.
 */
public class Store {

    /** A shop: its plan and theme, and in info its name, contact details and pictures (splashResourceId: its logo). */
    public static class Company {
        public int id;
        public int planTypeId = 1;
        public Integer themeId = 0;
        public long expireAt; // end of the shop's plan (ms); 0 = none
        public CompanyMapping info = new CompanyMapping();
    }

    public static class Account {
        public int id, companyId, role; // role: 1 super user, 2 shop admin, 3 member
        public String userName, password, email, tokenId, fullName, lang, pushToken;

        /** The name shown for the account: its full name, else its user name. */
        public String name() {
            return fullName != null ? fullName : userName;
        }
    }

    /** An uploaded file, found by id, or by kind ("user_profile", "product", "sell" ...), owner id and index. */
    public static class Upload {
        public int id, companyId, owner, index;
        public String kind;
        public byte[] bytes;
    }

    /** A drawer program and the roles that see it (0 = logged out). */
    public static class Program {
        public ProgramTypeMapping program = new ProgramTypeMapping();
        public String roles;
    }

    private static final Map<Class<?>, Map<Integer, ?>> tables = new HashMap<>();
    private static int lastId;

    @SuppressWarnings("unchecked")
    public static synchronized <T> Map<Integer, T> table(Class<T> kind) {
        return (Map<Integer, T>) tables.computeIfAbsent(kind, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    public static synchronized int nextId() {
        return ++lastId;
    }

    /** A number from a path or parameter; -1 when it is none. */
    public static int id(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static Company addCompany(String name) {
        Company c = new Company();
        c.id = nextId();
        c.info.setCompanyName(name);
        table(Company.class).put(c.id, c);
        return c;
    }

    public static Account addAccount(int companyId, int role, String userName, String password) {
        Account a = new Account();
        a.id = nextId();
        a.companyId = companyId;
        a.role = role;
        a.userName = userName;
        a.password = password;
        table(Account.class).put(a.id, a);
        return a;
    }

    /** Keeps a file and returns its resource id. */
    public static String save(int companyId, String kind, int owner, int index, byte[] bytes) {
        Upload u = new Upload();
        u.id = nextId();
        u.companyId = companyId;
        u.kind = kind;
        u.owner = owner;
        u.index = index;
        u.bytes = bytes;
        table(Upload.class).put(u.id, u);
        return String.valueOf(u.id);
    }

    /** The latest file kept for this kind, owner and index, or null. */
    public static Upload find(String kind, int owner, int index) {
        Upload found = null;
        for (Upload u : table(Upload.class).values()) {
            if (u.kind.equals(kind) && u.owner == owner && u.index == index) {
                found = u;
            }
        }
        return found;
    }

    /** The resource id of the account's profile picture (kind "user_profile"), or null. */
    public static String picture(int account) {
        Upload u = find("user_profile", account, 0);
        return u == null ? null : String.valueOf(u.id);
    }

    public static synchronized void reset() {
        tables.clear();
        lastId = 0;
        Company shop = addCompany("My Shop");
        addAccount(shop.id, 2, "admin", "admin");
        String[][] languages = {{"th", "ภาษาไทย"}, {"en", "English"}};
        for (String[] l : languages) {
            SetupMapping s = new SetupMapping();
            s.setName(l[0]);
            s.setDetail(l[1]);
            table(SetupMapping.class).put(table(SetupMapping.class).size() + 1, s);
        }
        // program id (ui/MenuUtil), class in nsc.myapp, requireLogin, activityType (2 Activity, else
        // Fragment), roles that see it: 0 logged out, 1 super user, 2 shop admin, 3 member
        String[] programs = {
                "1 NewDashBoardFragment 0 1 0123", "2 ProductFragment 0 1 0123", "3 CartActivity 1 2 03",
                "4 MemberActivity 1 2 0123", "5 PromotionActivity 0 2 0123", "6 ContactFragment 0 1 0123",
                "7 ChatActivity 1 2 03", "9 CartAdminActivity 1 2 12", "10 SettingActivity 1 2 12",
                "11 UserBuyListActivity 1 2 3", "12 ChatDetailActivity 1 2 12", "13 CartActivity 1 2 12",
                "8 LoginActivity 0 2 123"};
        for (String line : programs) {
            String[] f = line.split(" ");
            Program p = new Program();
            p.program.setId(Integer.parseInt(f[0]));
            p.program.setName(f[1]);
            p.program.setRequireLogin(Integer.parseInt(f[2]));
            p.program.setActivityType(Integer.parseInt(f[3]));
            p.roles = f[4];
            table(Program.class).put(p.program.getId(), p);
        }
    }
}
