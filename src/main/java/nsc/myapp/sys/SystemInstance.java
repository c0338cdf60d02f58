/*
 * Process-wide cache over serialized files in app storage: system config, menu program list,
 * member mapping, sell-process cart set and cart user info. The menu, member, sell-process and
 * cart-user getters return the cached field when set; otherwise they read the file through
 * FileUtil and cache what they read. Writers update the field and rewrite the file, while the
 * clean and clear methods delete or empty the file and null the field. resetSystemConfig chains
 * these for a full reset. Most I/O failures are printed and swallowed, so callers get null or an
 * empty default instead of an exception.
 */
package nsc.myapp.sys;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import nsc.commonbean.myapp.CartMapping;
import nsc.commonbean.myapp.MemberMapping;
import nsc.commonbean.myapp.setup.ProgramTypeMapping;
import nsc.myapp.Config;
import nsc.myapp.bean.CartUserInfo;
import nsc.myapp.bean.SystemConfig;
import nsc.myapp.util.FileUtil;

public class SystemInstance {

    private static SystemInstance systemInstance = new SystemInstance();

    /**
     * Only ever set to null in this class, so getSystemConfig reads the file on each call; a
     * caller that changes the returned config must write it back, as writeLang does.
     */
    private SystemConfig systemConfig = null;
    private List<ProgramTypeMapping> menuPrograms = null;
    private MemberMapping memberMapping = null;
    private String companyId = null;

    //Sell Process
    private CartUserInfo cartUserInfo = null;
    /**
     * Insertion-ordered cart entries, created as an empty LinkedHashSet when none is stored.
     */
    private Set<CartMapping> sellProcess = null;

    private SystemInstance() {
    }

    public static SystemInstance getInstance() {
        return systemInstance;
    }

    public SystemConfig getSystemConfig(Context context) {
        if (this.systemConfig == null)
            return FileUtil.readSystemConfig(context);
        return systemConfig;
    }

    /**
     * A config file that deserializes to a non-null object counts as logged in; any exception,
     * such as a missing or unreadable file, counts as logged out.
     */
    public boolean isLogin(Context context) {
        try {
            Object obj = FileUtil.readObject(context, Config.SYSTEM_FILE_CONFIG);
            if (obj != null)
                return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Null lang is ignored, as is a config without a mobile member mapping; otherwise the freshly
     * read config gets the language and is written back whole, with IOException passed to the
     * caller.
     */
    public void writeLang(Context context, String lang) throws IOException {
        if (lang != null) {
            SystemConfig systemConfig = SystemInstance.getInstance().getSystemConfig(context);
            if (systemConfig.getMobileMemberMapping() != null) {
                systemConfig.getMobileMemberMapping().setLang(lang);
                FileUtil.writeObject(context, Config.SYSTEM_FILE_CONFIG, systemConfig);
            }
        }
    }

    public List<ProgramTypeMapping> getMenuPrograms(Context context) {
        if (menuPrograms == null) {
            try {
                // A null read is cached as null, so the next call tries the file again.
                this.menuPrograms = (List<ProgramTypeMapping>) FileUtil.readObject(context, Config.MENU_PROGRAM);
                return this.menuPrograms;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            return null;
        }
        return this.menuPrograms;
    }

    /**
     * The field is nulled only after the delete succeeds; if FileUtil.delete throws, the cached
     * list survives.
     */
    public void cleanMenuProgram(Context context) {
        try {
            FileUtil.delete(context, Config.MENU_PROGRAM);
            this.menuPrograms = null;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike clearMemberMapping, the cache is kept when the delete throws.
     */
    public void cleanMemberMapping(Context context) {
        try {
            FileUtil.delete(context, Config.MEMBER_MAPPING);
            this.memberMapping = null;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches first, then persists, so a failed write still leaves the new value in memory.
     */
    public void setMemberMapping(Context context, MemberMapping memberMapping) {
        this.memberMapping = memberMapping;
        try {
            FileUtil.writeObject(context, Config.MEMBER_MAPPING, this.memberMapping);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "1" when no member mapping is cached or stored; otherwise the id is turned into a
     * string by concatenation, e.g. 12 gives "12".
     */
    public String getCompanyId(Context context) {
        MemberMapping memberMapping = getMemberMapping(context);
        if (memberMapping == null)
            return "1";
        return memberMapping.getCompanyId() + "";
    }

    /**
     * Reads only while the field is null; read errors are ignored and give null.
     */
    public MemberMapping getMemberMapping(Context context) {
        if (memberMapping == null) {
            try {
                this.memberMapping = (MemberMapping) FileUtil.readObject(context, Config.MEMBER_MAPPING);
                if (this.memberMapping != null) {
                    return this.memberMapping;
                }
            } catch (IOException e) {
            } catch (ClassNotFoundException e) {
            }
            return null;
        }
        return this.memberMapping;
    }

    /**
     * Nulls the cache before deleting, so memory is cleared even if the delete throws.
     */
    public void clearMemberMapping(Context context) {
        try {
            this.memberMapping = null;
            FileUtil.delete(context, Config.MEMBER_MAPPING);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a member mapping the fixed name from SystemStatic is used.
     */
    public String getCompanyName(Context context) {
        MemberMapping memberMapping = getMemberMapping(context);
        if (memberMapping == null) {
            return SystemStatic.getCompanyName();
        }
        return memberMapping.getCompanyName();
    }

    /**
     * Never returns null: the cached set, then the stored file, and if both are null a new empty
     * LinkedHashSet is written and cached. Callers get the cached instance itself, so their
     * changes reach storage only through writeSellProcess.
     */
    public Set<CartMapping> getSellProcess(Context context) {
        if (this.sellProcess != null)
            return this.sellProcess;
        try {
            this.sellProcess = (Set<CartMapping>) FileUtil.readObject(context, Config.SELL_PROCESS);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (this.sellProcess == null) {
            Set<CartMapping> sell = new LinkedHashSet<CartMapping>();
            try {
                FileUtil.writeObject(context, Config.SELL_PROCESS, sell);
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.sellProcess = sell;
        }
        return this.sellProcess;
    }

    /**
     * Stores an empty set instead of deleting the file, then nulls the cache only if that write
     * succeeded, so the next getSellProcess reads the empty set back.
     */
    public void clearSellProcess(Context context) {
        try {
            FileUtil.writeObject(context, Config.SELL_PROCESS, new LinkedHashSet<CartMapping>());
            this.sellProcess = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists without touching the cached field; passing the set from getSellProcess keeps cache
     * and file in step.
     */
    public void writeSellProcess(Context context, Set<CartMapping> sell) {
        try {
            FileUtil.writeObject(context, Config.SELL_PROCESS, sell);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null: a missing stored object or a read failure leads to a new CartUserInfo
     * being cached and written.
     */
    public CartUserInfo getCartUserInfo(Context context) {
        if (this.cartUserInfo == null) {
            try {
                Object obj = FileUtil.readObject(context, Config.SELL_USER_INFO);
                if (obj == null) {
                    this.cartUserInfo = new CartUserInfo();
                    FileUtil.writeObject(context, Config.SELL_USER_INFO, this.cartUserInfo);
                } else {
                    this.cartUserInfo = (CartUserInfo) obj;
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            // Covers the case where readObject threw before the field was assigned.
            if (this.cartUserInfo == null) {
                this.cartUserInfo = new CartUserInfo();
                try {
                    FileUtil.writeObject(context, Config.SELL_USER_INFO, this.cartUserInfo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return this.cartUserInfo;
        }
        return this.cartUserInfo;
    }

    public void writeCartUserInfo(Context context, CartUserInfo cartUserInfo) {
        try {
            this.cartUserInfo = cartUserInfo;
            FileUtil.writeObject(context, Config.SELL_USER_INFO, this.cartUserInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the cached config and deletes its file directly from the files directory, ignoring the
     * delete result. Menu, sell-process and member data follow; the sell process is emptied rather
     * than deleted.
     */
    public void resetSystemConfig(Context context) {
        systemConfig = null;
        File systemObjFile = new File(context.getFilesDir(), Config.SYSTEM_FILE_CONFIG);
        systemObjFile.delete();

        cleanMenuProgram(context);
        clearSellProcess(context);
        cleanMemberMapping(context);
    }
}
