package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nsc.commonbean.myapp.Chat2Mapping;
import nsc.commonbean.myapp.ChatUserListMapping;
import nsc.commonbean.myapp.CompanyMapping;

import backend.Store.Account;
import backend.Store.Company;

/**
 * Part of the stand-in for the app's backend server (which can't be had here): the shop's contact
 * details, position, theme, icon and pictures, and the chat between a member and
 * the shop, with the admin's list of members who chatted. The shop's icon is an upload
 * of kind "icon", its pictures of kinds "logo" and "contact", chat pictures of kind "chat" (owner
 * the member). A chat message belongs to one member's conversation with the shop.
 */
public class ContactChatApi {

    public static class Message {
        public int companyId, member;
        public boolean read; // a member's message the shop has listed
        public Chat2Mapping bean = new Chat2Mapping();
    }

    static {
        Backend.on("/company/find/{c}", c -> Map.of("company_data", AccountApi.shop(c).info));
        Backend.on("/company/update/{c}", ContactChatApi::update);
        Backend.on("/company/updatelatlng/{c}", c -> {
            CompanyMapping info = c.admin().info;
            info.setLatitude(c.param("lat"));
            info.setLongitude(c.param("lng"));
            return null;
        });
        Backend.on("/company/updatecolor/{c}", c -> {
            int theme = Store.id(c.param("theme_id"));
            if (theme < 0 || theme > 8) {
                throw new Backend.Refusal("Unknown theme");
            }
            return c.admin().themeId = theme;
        });
        Backend.on("/company/geticon/{c}", c -> {
            Store.Upload icon = Store.find("icon", c.admin().id, 0);
            return icon == null ? null : String.valueOf(icon.id);
        });
        Backend.on("/company/updateicon/{c}", c -> {
            Company shop = c.admin();
            return Store.save(shop.id, "icon", shop.id, 0, c.upload());
        });
        Backend.on("/company/updatecompanyimage/{c}", c -> {
            Company shop = c.admin();
            shop.info.setSplashResourceId(Store.save(shop.id, "logo", shop.id, 0, c.upload()));
            return null;
        });
        Backend.on("/company/updatecontactimage/{c}", c -> {
            Company shop = c.admin();
            shop.info.setContactCompanyImageResourceId(Store.save(shop.id, "contact", shop.id, 0, c.upload()));
            return null;
        });
        Backend.on("/chat2/list/{c}/{u}", ContactChatApi::list);
        Backend.on("/chat2/create/{c}", ContactChatApi::create);
        Backend.on("/chat2/userlist/{c}", ContactChatApi::members);
    }

    /** The contact details; the position only when both parts are sent. */
    private static Object update(Call c) {
        CompanyMapping info = c.admin().info;
        info.setCompanyName(c.param("company_name"));
        info.setMobile(c.param("contact_mobile"));
        info.setWork(c.param("contact_phone_work"));
        info.setEmail(c.param("contact_email"));
        info.setFacebookURL(c.param("facebook_url"));
        info.setInstrgramURL(c.param("instragram_url"));
        if (c.param("latitude") != null && c.param("longitude") != null) {
            info.setLatitude(c.param("latitude"));
            info.setLongitude(c.param("longitude"));
        }
        return null;
    }

    /** A member of the path's shop, or refused. */
    private static Account member(Company shop, int id) {
        Account m = Store.table(Account.class).get(id);
        if (m == null || m.role != 3 || m.companyId != shop.id) {
            throw new Backend.Refusal("Unknown member");
        }
        return m;
    }

    /** A member's conversation, oldest first: the caller's own, or (page admin, for the shop's staff) member {u}'s. */
    private static Object list(Call c) {
        Company shop = AccountApi.shop(c);
        Account member = "admin".equals(c.param("page")) ? member(c.admin(), Store.id(c.path("u"))) : member(shop, c.user().id);
        List<Chat2Mapping> list = new ArrayList<>();
        for (Message m : Store.table(Message.class).values()) {
            if (m.companyId == shop.id && m.member == member.id) {
                m.read |= member != c.account();
                list.add(m.bean);
            }
        }
        return list;
    }

    /** Member user_id writes to the shop (type 3); the shop's staff answer member user_admin_answer, else user_id (type 2). */
    private static Object create(Call c) {
        Account a = c.user();
        Company shop = AccountApi.shop(c);
        Message m = new Message();
        m.companyId = shop.id;
        boolean staff = a.role <= 2;
        m.member = member(staff ? c.admin() : shop, Store.id(staff ? c.params.getOrDefault("user_admin_answer", c.param("user_id")) : c.param("user_id"))).id;
        if (!staff && m.member != a.id) {
            throw new Backend.Refusal("Not allowed"); // a member writes only in their own conversation
        }
        m.bean.setChatType(staff ? 2 : 3);
        m.bean.setCompanyName(shop.info.getCompanyName());
        m.bean.setUserName(a.userName);
        m.bean.setMessage(c.param("message"));
        if (!c.files.isEmpty()) {
            m.bean.setResourceId(Store.save(shop.id, "chat", m.member, 0, c.upload()));
        }
        Store.table(Message.class).put(Store.nextId(), m);
        return m.bean;
    }

    /** The members who wrote to the shop, for its staff, with the count of their messages not yet listed by the shop. */
    private static Object members(Call c) {
        Company shop = c.admin();
        List<ChatUserListMapping> list = new ArrayList<>();
        for (Account a : Store.table(Account.class).values()) {
            ChatUserListMapping row = null;
            for (Message m : Store.table(Message.class).values()) {
                if (m.companyId == shop.id && m.member == a.id) {
                    if (row == null) {
                        row = new ChatUserListMapping();
                        row.setUserId(a.id);
                        row.setUserName(a.userName);
                        row.setResourceId(Store.picture(a.id));
                        list.add(row);
                    }
                    row.setCountUnRead(row.getCountUnRead() + (m.bean.getChatType() == 3 && !m.read ? 1 : 0));
                }
            }
        }
        return list;
    }
}
