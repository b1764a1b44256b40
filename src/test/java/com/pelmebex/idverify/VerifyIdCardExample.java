/*
 * Runs one identity check from the command line. It builds the Spring context from
 * com.pelmebex.idverify, fills the request from the arguments userId, idCard and name in that
 * order, then prints status, result and photo text. Fewer than three arguments end in
 * ArrayIndexOutOfBoundsException. Try-with-resources closes the context even when verification
 * throws.
 */
package com.pelmebex.idverify;

import com.pelmebex.idverify.model.VerifyModel;
import com.pelmebex.idverify.model.VerifyResultModel;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * 身份认证调用示例: 参数为用户标识, 身份证号码, 姓名.
 */
public class VerifyIdCardExample {

    public static void main(String[] args) throws Exception {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.pelmebex.idverify")) {
            VerifyModel model = new VerifyModel();
            model.setUserId(args[0]);
            model.setIdCard(args[1]);
            model.setName(args[2]);
            VerifyResultModel result = context.getBean(IdVerifyService.class).verifyIdCard(model);
            System.out.println("status: " + result.getStatus());
            System.out.println("result: " + result.getResult());
            System.out.println("photo: " + result.getImageString());
        }
    }

}
