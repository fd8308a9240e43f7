/*
 * Checks two plug-in entities under Robolectric. A user info holding nested video and location
 * lists must survive a round trip through Java serialization. Business-circle posts must collapse
 * in a HashSet according to their equals and hashCode.
 */
package com.cyrotec.app.plugin.common.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The plug-in's data entities kept in files or sets. */
@RunWith(RobolectricTestRunner.class)
public class EntitiesTest {

    @Test
    public void userInfoWithAnIntroduceVideoAndALocationSerializesAndReadsBack() throws Exception {
        // The nested video and location entries must be serializable too, or writeObject would
        // throw.
        UserInfoEntity info = new UserInfoEntity();
        VideoPicPreviewEntity video = new VideoPicPreviewEntity();
        video.setV_url("http://videos.example/a.mp4");
        video.setPre_url("http://img.example/a.jpg");
        info.introduce_video = Arrays.asList(video);
        SubLocationEntity city = new SubLocationEntity();
        city.id = 110100;
        city.name = "Beijing";
        info.location_info = Arrays.asList(city);

        // The round trip stays in memory: the object is written to a byte array, read back from
        // it, and its nested fields are compared.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(info);
        }
        UserInfoEntity read;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read = (UserInfoEntity) in.readObject();
        }
        assertEquals("http://videos.example/a.mp4", read.introduce_video.get(0).getV_url());
        assertEquals("http://img.example/a.jpg", read.introduce_video.get(0).getPre_url());
        assertEquals("Beijing", read.location_info.get(0).name);
    }

    /**
     * Builds a post from only the three fields that decide equality in the set test.
     */
    private static UserBusinessCircleEntity post(String id, String dynamicId, String customerId) {
        UserBusinessCircleEntity post = new UserBusinessCircleEntity();
        post.id = id;
        post.dynamic_id = dynamicId;
        post.customer_id = customerId;
        return post;
    }

    @Test
    public void postsEqualByIdOrByOldIdAndCustomerAreKeptOnceInASet() {
        Set<UserBusinessCircleEntity> posts = new HashSet<>();
        // Of the four posts, the second shares id 501 with the first. The fourth has an empty id
        // but the same dynamic_id 8 and customer 42 as the third. So two distinct posts remain.
        posts.add(post("501", "7", "42"));
        posts.add(post("501", null, null));
        posts.add(post("502", "8", "42"));
        posts.add(post("", "8", "42"));
        assertEquals(2, posts.size());
    }
}
