/*
 * Produces six-digit numeric verification codes from one shared SecureRandom.
 */
package like.com.paintshop.utils;

import java.security.SecureRandom;

/**
 * 验证码
 */
public class CodeUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 获取六位数验证码（min、max 未使用）
     */
    public static int getRandNum(int min, int max) {
        // nextDouble is in [0,1), so the product lies in [100000,1000000) and truncation gives
        // 100000 to 999999.
        return (int) ((RANDOM.nextDouble() * 9 + 1) * 100000);
    }

}
