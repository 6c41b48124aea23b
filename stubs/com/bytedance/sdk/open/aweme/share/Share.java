// Stand-in for the Douyin open SDK's share types (com.bytedance.sdk.open.aweme.share.Share).
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Share {

    /** The result of a share to Douyin. */
    public static class Response extends BaseResp {
        /** Response kind of a share result, as AwDYEntryActivity tests it. */
        private static final int TYPE = 4;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
