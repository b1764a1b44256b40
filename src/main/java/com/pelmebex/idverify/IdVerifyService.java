package com.pelmebex.idverify;

import com.pelmebex.idverify.model.VerifyModel;
import com.pelmebex.idverify.model.VerifyResultModel;

import java.io.IOException;

/**
 * 身份认证接口.
 */
public interface IdVerifyService {

    /**
     * 第三方身份认证服务.
     *
     * @throws IOException
     *     IOException
     */
    VerifyResultModel verifyIdCard(final VerifyModel verifyModel) throws IOException;

}
