package backend;

import com.fasterxml.jackson.databind.DeserializationFeature;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import nsc.commonbean.myapp.CartAdminListMapping;
import nsc.commonbean.myapp.CartMapping;
import nsc.commonbean.myapp.ContentGroupMapping;
import nsc.commonbean.myapp.ContentMapping;
import nsc.commonbean.myapp.SellProcessMapping;
import nsc.commonbean.myapp.SellStatusEnumMapping;

import backend.Store.Account;
import backend.Store.Company;

import static java.nio.charset.StandardCharsets.UTF_8;
import static nsc.commonbean.myapp.SellStatusEnumMapping.*;

/**
 * Part of the stand-in for the app's backend server (which can't be had here): the sales. A sale
 * keeps its shop, buyer, date and whether it is a plan ("NSC") sale; its
 * bean holds the status (SellStatusEnumMapping id), items, buyer form, bank details, delivery fee
 * and bill (an upload of kind "sell", owner the sale). A super user sees every sale, a shop admin
 * the shop's, a member their own.
 */
public class SellApi {

    public static class Sale {
        public int companyId, buyerId;
        public boolean plan;
        public Date created = new Date();
        public SellProcessMapping bean = new SellProcessMapping();
    }

    static {
        Backend.on("/group/listnscproduct/{c}", c -> {
            List<ContentGroupMapping> list = new ArrayList<>();
            for (ProductApi.Group g : Store.table(ProductApi.Group.class).values()) {
                if (Store.table(ContentMapping.class).values().stream()
                        .anyMatch(p -> p.getGroupId() == g.bean.getId() && p.getPlanTypeId() != null)) {
                    list.add(g.bean);
                }
            }
            return list;
        });
        Backend.on("/sell/waitforadmin/{x}/{type}/{c}/{lang}/{sub}", SellApi::order);
        Backend.on("/sell/buylist/{c}", c -> list(c, true, null));
        Backend.on("/sell/search/{c}", c -> list(c, "yes".equals(c.param("admin_search")), c.param("search")));
        Backend.on("/sell/get/sellprocess/{c}/{id}", c -> sale(c, false).bean);
        Backend.on("/sell/user_cancel/{id}", c -> move(bought(c), USER_CANCEL, WAITING_SELLER, PAYMENT));
        Backend.on("/sell/finish_sell_process/{id}", SellApi::pay);
        Backend.on("/sell/adminfillbank/{c}/{id}", SellApi::fillBank);
        Backend.on("/sell/finish_delivery/{c}/{id}", SellApi::delivered);
        Backend.on("/sell/admin_cancel/{name}/{id}", c -> {
            SellStatusEnumMapping to = null;
            for (SellStatusEnumMapping s : new SellStatusEnumMapping[]{ADMIN_CANCEL_WAITING_SELLER, ADMIN_CANCEL_PAYMENT, ADMIN_CANCEL_SHIPMENT}) {
                to = s.getStatusName().equals(c.path("name")) ? s : to;
            }
            if (to == null) {
                throw new Backend.Refusal("Unknown cancel status");
            }
            return move(sale(c, true), to, SellStatusEnumMapping.getById(to.getStatusId() - 5));
        });
        Backend.on("/sell/process/{c}", SellApi::process);
    }

    /** The caller may see this sale: its buyer, an admin of its shop, a super user. */
    private static boolean sees(Account a, Sale s) {
        return a.role == 1 || a.role == 2 && a.companyId == s.companyId || a.id == s.buyerId;
    }

    /** The path's sale {id}, refused unless the caller sees it (and, for admin steps, sells it: plans only a super user). */
    private static Sale sale(Call c, boolean seller) {
        Account a = seller ? c.user(1, 2) : c.user();
        Sale s = Store.table(Sale.class).get(Store.id(c.path("id")));
        if (s == null || !sees(a, s) || seller && a.role == 2 && (a.companyId != s.companyId || s.plan)) {
            throw new Backend.Refusal("Unknown sale");
        }
        return s;
    }

    /** The path's sale, refused unless the caller bought it. */
    private static Sale bought(Call c) {
        Sale s = sale(c, false);
        if (s.buyerId != c.user().id) {
            throw new Backend.Refusal("Not allowed");
        }
        return s;
    }

    /** Moves the sale to a status, refused unless it is at one of the given ones. */
    private static Object move(Sale s, SellStatusEnumMapping to, SellStatusEnumMapping... from) {
        for (SellStatusEnumMapping f : from) {
            if (s.bean.getStatus() == f.getStatusId()) {
                s.bean.setStatus(to.getStatusId());
                return null;
            }
        }
        throw new Backend.Refusal("Not allowed at this step");
    }

    /** The sales the caller sees (all: else only their own purchases), matching the search text. */
    private static Object list(Call c, boolean all, String search) {
        Account a = c.user();
        List<CartAdminListMapping> list = new ArrayList<>();
        for (Sale s : Store.table(Sale.class).values()) {
            String names = "";
            for (CartMapping item : s.bean.getCartList()) {
                names += (names.isEmpty() ? "" : ", ") + item.getProductName();
            }
            String text = (s.bean.getId() + " " + s.bean.getFullName() + " " + names).toLowerCase();
            if ((all ? sees(a, s) : a.id == s.buyerId) && (search == null || text.contains(search.toLowerCase()))) {
                CartAdminListMapping row = new CartAdminListMapping();
                row.setSellId(s.bean.getId());
                row.setBuyerName(s.bean.getFullName());
                row.setProductName(names);
                row.setCreateDate(s.created);
                row.setSellStatus(s.bean.getStatus());
                row.setNSCApp(s.plan);
                list.add(row);
            }
        }
        return list;
    }

    private static Sale keep(int companyId, Account buyer, SellProcessMapping bean, boolean plan) {
        Sale s = new Sale();
        s.companyId = companyId;
        s.buyerId = buyer.id;
        s.plan = plan;
        s.bean = bean;
        bean.setId(Store.nextId());
        bean.setStatus(WAITING_SELLER.getStatusId());
        bean.setBuyerLoginName(buyer.userName);
        Store.table(Sale.class).put(bean.getId(), s);
        return s;
    }

    /**
     * The credentials as parameters, the order (JSON) as the part "sell_process". Items
     * short of stock: -1 with what remains. A plan ("nsc")
     * order with a store name opens that shop with its admin (-2 name taken, -3 admin name
     * taken) and answers 1 with the admin as member; any other order is kept waiting for the
     * seller (0) and takes its items from stock.
     */
    private static Object order(Call c) throws Exception {
        Account buyer = c.user();
        Company shop = AccountApi.shop(c);
        SellProcessMapping bean = Backend.JSON.readerFor(SellProcessMapping.class)
                .without(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).readValue(c.file("sell_process"));
        bean.setCartList(bean.getCartList() == null ? new LinkedHashSet<>() : bean.getCartList());
        bean.setDeliveryFee(0);
        List<CartMapping> short_ = new ArrayList<>();
        Integer plan = null;
        for (CartMapping item : bean.getCartList()) {
            ContentMapping p = Store.table(ContentMapping.class).get(item.getProductId());
            if (p != null && p.getPlanTypeId() == null && item.getItemCount() > p.getNumberOfItem()) {
                CartMapping left = new CartMapping();
                left.setProductId(p.getProductId());
                left.setProductName(p.getProductName());
                left.setItemCount(p.getNumberOfItem());
                short_.add(left);
            }
            plan = item.getPlanTypeId() != null ? item.getPlanTypeId() : plan;
        }
        if (!short_.isEmpty()) {
            return new Backend.Reply(-1, "Not enough in stock", short_);
        }
        boolean nsc = "nsc".equals(c.path("type"));
        if (nsc && bean.getStoreName() != null && !bean.getStoreName().isEmpty()) {
            for (Company each : Store.table(Company.class).values()) {
                if (Objects.equals(each.info.getCompanyName(), bean.getStoreName())) {
                    return new Backend.Reply(-2, "This shop name is already taken", null);
                }
            }
            for (Account each : Store.table(Account.class).values()) {
                if (Objects.equals(each.userName, bean.getStoreAdminName())) {
                    return new Backend.Reply(-3, "This admin name is already taken", null);
                }
            }
            Company opened = Store.addCompany(bean.getStoreName());
            opened.planTypeId = plan != null ? plan : 1;
            Account admin = Store.addAccount(opened.id, 2, bean.getStoreAdminName(), bean.getStoreAdminPassword());
            keep(shop.id, buyer, bean, true).bean.setStatus(FINISH.getStatusId());
            return new Backend.Reply(1, "success", Map.of("member", AccountApi.member(admin)));
        }
        for (CartMapping item : bean.getCartList()) {
            ContentMapping p = Store.table(ContentMapping.class).get(item.getProductId());
            if (p != null && p.getPlanTypeId() == null) {
                p.setNumberOfItem(p.getNumberOfItem() - item.getItemCount());
            }
        }
        keep(shop.id, buyer, bean, nsc);
        return null;
    }

    /** The buyer's bill (a placeholder when is_payment_bill is false); the sale moves to shipment. */
    private static Object pay(Call c) {
        Sale s = bought(c);
        move(s, SHIPMENT, PAYMENT);
        if ("true".equals(c.param("is_payment_bill")) && c.file("files") != null) {
            s.bean.setBillResourceId(Store.save(s.companyId, "sell", s.bean.getId(), 0, c.file("files")));
        }
        return null;
    }

    /** Bank, payment method and delivery fee; the sale (waiting, or cancelled before shipment) moves to payment. */
    private static Object fillBank(Call c) {
        Sale s = sale(c, true);
        move(s, PAYMENT, WAITING_SELLER, PAYMENT, USER_CANCEL, ADMIN_CANCEL_WAITING_SELLER, ADMIN_CANCEL_PAYMENT);
        s.bean.setBankName(c.param("bank_name"));
        s.bean.setBankAccountName(c.param("bank_account_name"));
        s.bean.setBankAccountNumber(c.param("bank_account_number"));
        s.bean.setDeliveryFee(Math.max(0, Store.id(c.param("delivery_fee"))));
        s.bean.setPaymentMethod(Math.max(0, Store.id(c.param("payment_method"))));
        return null;
    }

    /** E-37: shipped to finished; a plan sale (a renewal) puts the buyer's shop on the plan for a year more. */
    private static Object delivered(Call c) {
        Sale s = sale(c, true);
        move(s, FINISH, SHIPMENT);
        if (s.plan) {
            Company shop = Store.table(Company.class).get(Store.table(Account.class).get(s.buyerId).companyId);
            for (CartMapping item : s.bean.getCartList()) {
                shop.planTypeId = item.getPlanTypeId() != null ? item.getPlanTypeId() : shop.planTypeId;
            }
            shop.expireAt = Math.max(shop.expireAt, System.currentTimeMillis()) + 365L * 24 * 3600 * 1000;
        }
        return null;
    }

    /** One of each content_id (repeated in the form) as a sale waiting for the seller. */
    private static Object process(Call c) {
        Account buyer = c.user();
        SellProcessMapping bean = new SellProcessMapping();
        bean.setCartList(new LinkedHashSet<>());
        bean.setFullName(buyer.fullName != null ? buyer.fullName : buyer.userName);
        for (String pair : new String(c.body, UTF_8).split("&")) {
            ContentMapping p = Store.table(ContentMapping.class).get(pair.startsWith("content_id=") ? Store.id(pair.substring(11)) : -1);
            if (p != null) {
                CartMapping item = new CartMapping();
                item.setProductId(p.getProductId());
                item.setProductName(p.getProductName());
                item.setPrice(p.getDiscountPrice() > 0 ? p.getDiscountPrice() : p.getPrice());
                item.setPlanTypeId(p.getPlanTypeId());
                item.setItemCount(1);
                bean.getCartList().add(item);
            }
        }
        if (bean.getCartList().isEmpty()) {
            throw new Backend.Refusal("Empty cart");
        }
        keep(AccountApi.shop(c).id, buyer, bean, false);
        return null;
    }
}
