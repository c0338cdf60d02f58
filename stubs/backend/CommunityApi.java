package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nsc.commonbean.myapp.FollowerUserMapping;
import nsc.commonbean.myapp.IdAndNameMapping;
import nsc.commonbean.myapp.usercontent.UserContentCommentMapping;
import nsc.commonbean.myapp.usercontent.UserContentMapping;
import nsc.commonbean.myapp.usercontent.UserProfileMapping;

import backend.Store.Account;
import backend.Store.Company;

/**
 * Part of the stand-in for the app's backend server (which can't be had here): member pages,
 * posts with their likes and comments, photos, profile details and follows (deleting a post is
 * in DashboardApi). Posts are kept as UserContentMapping by post id (a
 * post belongs to its poster's shop), a member's "about" as UserProfileMapping by account id; post
 * pictures are uploads of kind "user_content", photos of kind "member_resource" (owner the photo
 * id), profile pictures of kind "user_profile" (AccountApi).
 */
public class CommunityApi {

    public static class Like {
        public int post, user;
    }

    public static class Comment {
        public int post, user;
        public String message;
    }

    public static class Follow {
        public int follower, followed;
    }

    public static class Photo {
        public int user;
        public String title;
        public IdAndNameMapping bean = new IdAndNameMapping();
    }

    static {
        Backend.on("/usercontent/list/{c}", c -> page(c, member(c), false));
        Backend.on("/usercontent/visit_user/{c}", c -> page(c, visited(c, c.param("visit_user_id")), true));
        Backend.on("/usercontent/create/{c}", c -> view(post(member(c), c.param("message"), null), c.account()));
        Backend.on("/usercontent/contentresource/{c}", c -> view(post(member(c), c.param("title"), c.upload()), c.account()));
        Backend.on("/usercontent/addresource/{c}", c -> {
            Photo p = new Photo();
            p.user = member(c).id;
            p.title = c.param("title");
            p.bean.setId(Store.nextId());
            Store.save(c.account().companyId, "member_resource", p.bean.getId(), 0, c.upload());
            Store.table(Photo.class).put(p.bean.getId(), p);
            return p.bean;
        });
        Backend.on("/usercontent/listusercontent/{c}/{u}", c -> posts(visited(c, c.path("u")), member(c)));
        Backend.on("/usercontent/enter_likepage/{c}", c -> liked(visited(c, c.param("visit_user_id")), member(c)));
        Backend.on("/usercontent/detail/{id}", c -> {
            List<UserContentCommentMapping> list = new ArrayList<>();
            int post = find(c.user(), c.path("id")).getId();
            for (Comment each : Store.table(Comment.class).values()) {
                if (each.post == post) {
                    list.add(0, comment(each));
                }
            }
            return list;
        });
        Backend.on("/usercontent/addcomment/{c}/{id}", c -> {
            Comment each = new Comment();
            each.user = member(c).id;
            UserContentMapping post = find(c.account(), c.path("id"));
            each.post = post.getId();
            each.message = c.param("message");
            Store.table(Comment.class).put(Store.nextId(), each);
            post.setCommentCount(post.getCommentCount() + 1);
            return comment(each);
        });
        Backend.on("/usercontent/addlike/{c}/{id}", c -> {
            Account a = member(c);
            UserContentMapping post = find(a, c.path("id"));
            if (likes(post.getId(), a.id)) {
                throw new Backend.Refusal("Already liked");
            }
            Like like = new Like();
            like.post = post.getId();
            like.user = a.id;
            Store.table(Like.class).put(Store.nextId(), like);
            post.setLikeCount(post.getLikeCount() + 1);
            return null;
        });
        Backend.on("/usercontent/detailprofile/{c}", c -> profile(member(c)));
        Backend.on("/usercontent/editprofile/{c}", c -> {
            Account a = member(c);
            if ("full_name".equals(c.param("para_name"))) {
                a.fullName = c.param("para_value");
            } else if ("about".equals(c.param("para_name"))) {
                Store.table(UserProfileMapping.class).computeIfAbsent(a.id, k -> new UserProfileMapping()).setProfileTitle(c.param("para_value"));
            } else {
                throw new Backend.Refusal("Unknown property");
            }
            return profile(a);
        });
        Backend.on("/follow/{command}/{c}/{u}", c -> {
            Account a = member(c);
            Account other = visited(c, c.path("u"));
            Follow found = follow(a.id, other.id);
            if ("following".equals(c.path("command")) && found == null && other.id != a.id) {
                Follow f = new Follow();
                f.follower = a.id;
                f.followed = other.id;
                Store.table(Follow.class).put(Store.nextId(), f);
            } else if ("unfollow".equals(c.path("command")) && found != null) {
                Store.table(Follow.class).values().remove(found);
            } else {
                throw new Backend.Refusal("Not allowed");
            }
            return null;
        });
    }

    /** The caller, when it belongs to the path's shop (a super user to any). */
    private static Account member(Call c) {
        Account a = c.user();
        if (a.role != 1 && a.companyId != AccountApi.shop(c).id) {
            throw new Backend.Refusal("Not allowed");
        }
        return a;
    }

    /** The member of the path's shop with this id. */
    private static Account visited(Call c, String id) {
        Account a = Store.table(Account.class).get(Store.id(id));
        Company shop = AccountApi.shop(c);
        if (a == null || a.companyId != shop.id) {
            throw new Backend.Refusal("Unknown member");
        }
        return a;
    }

    /** The post, when it is in the viewer's shop (any, for a super user). */
    private static UserContentMapping find(Account viewer, String id) {
        UserContentMapping p = Store.table(UserContentMapping.class).get(Store.id(id));
        Account poster = p == null ? null : Store.table(Account.class).get(p.getUserId());
        if (poster == null || viewer.role != 1 && poster.companyId != viewer.companyId) {
            throw new Backend.Refusal("Unknown post");
        }
        return p;
    }

    private static boolean likes(int post, int user) {
        return Store.table(Like.class).values().stream().anyMatch(l -> l.post == post && l.user == user);
    }

    private static Follow follow(int follower, int followed) {
        return Store.table(Follow.class).values().stream().filter(f -> f.follower == follower && f.followed == followed).findFirst().orElse(null);
    }

    private static UserContentMapping post(Account a, String message, byte[] picture) {
        UserContentMapping p = new UserContentMapping();
        p.setId(Store.nextId());
        p.setUserId(a.id);
        p.setUserName(a.userName);
        p.setFullUserName(a.name());
        p.setMessage(message);
        if (picture != null) {
            p.setContentResourceId(Store.save(a.companyId, "user_content", p.getId(), 0, picture));
        }
        Store.table(UserContentMapping.class).put(p.getId(), p);
        return p;
    }

    /** The post as the viewer sees it: its poster's name and picture, and whether the viewer liked or commented it. */
    private static UserContentMapping view(UserContentMapping p, Account viewer) {
        UserContentMapping m = Backend.JSON.convertValue(p, UserContentMapping.class);
        Account poster = Store.table(Account.class).get(p.getUserId());
        m.setFullUserName(poster.name());
        m.setResourceId(Store.picture(poster.id));
        m.setLikeToPost(likes(p.getId(), viewer.id));
        m.setCommentToPost(Store.table(Comment.class).values().stream().anyMatch(e -> e.post == p.getId() && e.user == viewer.id));
        return m;
    }

    private static UserContentCommentMapping comment(Comment each) {
        Account a = Store.table(Account.class).get(each.user);
        UserContentCommentMapping m = new UserContentCommentMapping();
        m.setUserName(a.name());
        m.setMessage(each.message);
        m.setProfileResourceId(Store.picture(a.id));
        return m;
    }

    /** The member's posts, newest first. */
    private static List<UserContentMapping> posts(Account member, Account viewer) {
        List<UserContentMapping> list = new ArrayList<>();
        for (UserContentMapping p : Store.table(UserContentMapping.class).values()) {
            if (p.getUserId() == member.id) {
                list.add(0, view(p, viewer));
            }
        }
        return list;
    }

    /** The posts the member liked, latest like first. */
    private static List<UserContentMapping> liked(Account member, Account viewer) {
        List<UserContentMapping> list = new ArrayList<>();
        for (Like l : Store.table(Like.class).values()) {
            UserContentMapping p = Store.table(UserContentMapping.class).get(l.post);
            if (l.user == member.id && p != null) {
                list.add(0, view(p, viewer));
            }
        }
        return list;
    }

    /** Name, about, number of posts and language. */
    private static UserProfileMapping profile(Account a) {
        UserProfileMapping m = new UserProfileMapping();
        UserProfileMapping kept = Store.table(UserProfileMapping.class).get(a.id);
        m.setUserName(a.userName);
        m.setFullName(a.fullName);
        m.setProfileTitle(kept == null ? null : kept.getProfileTitle());
        m.setContentCount((int) Store.table(UserContentMapping.class).values().stream().filter(p -> p.getUserId() == a.id).count());
        m.setUserLocale(a.lang);
        return m;
    }

    /** A member's page as the caller sees it; a visit also says whether the caller follows the member. */
    private static Object page(Call c, Account member, boolean visit) {
        Account viewer = member(c);
        List<FollowerUserMapping> followers = new ArrayList<>();
        for (Follow f : Store.table(Follow.class).values()) {
            if (f.followed == member.id) {
                Account a = Store.table(Account.class).get(f.follower);
                FollowerUserMapping m = new FollowerUserMapping();
                m.setFullName(a.name());
                m.setResourceId(Store.picture(a.id));
                followers.add(m);
            }
        }
        List<IdAndNameMapping> photos = new ArrayList<>();
        for (Photo p : Store.table(Photo.class).values()) {
            if (p.user == member.id) {
                photos.add(0, p.bean);
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("content", posts(member, viewer));
        data.put("follower", followers);
        data.put("profile", profile(member));
        data.put("resource", photos);
        data.put("user_like_content", liked(member, viewer));
        data.put("user_resource_id", Store.picture(member.id));
        if (visit) {
            data.put("following_flag", follow(viewer.id, member.id) != null);
        }
        return data;
    }
}
