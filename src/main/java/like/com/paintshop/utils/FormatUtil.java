/*
 * Turns doubles into display strings with DecimalFormat, using a fixed one-decimal pattern, a
 * caller-supplied pattern, or a pattern built for a given number of decimals. Each call creates
 * its own formatter, so nothing is shared between calls.
 */
package like.com.paintshop.utils;

import java.text.DecimalFormat;

/**
 * 格式化数据输出的工具类
 */
public class FormatUtil {
        //格式化展示类型
        public static String formatDelta(double originaldata){
            // At most one decimal, with a trailing zero dropped: 2.0 gives "2", 1.26 gives "1.3".
            DecimalFormat df=new DecimalFormat("#.#");
            return df.format(originaldata);
        }
        //传入保留格式  返回按格式保留精度的数据 类型String
        public static String format(double originaldata,String pattern){
            DecimalFormat df=new DecimalFormat(pattern);
            return df.format(originaldata);
        }

        //保留小数点后len位
    public static String format(double originaldata,int len){
        // Builds "##0." followed by len zeros, so len 2 gives "##0.00" and 3.14159 formats as
        // "3.14".
        StringBuilder builder=new StringBuilder();
        builder.append("##0.");
        for (int i=0;i<len;i++){
            builder.append("0");
        }
            DecimalFormat df=new DecimalFormat(builder.toString());
        String amount = df.format(originaldata);
        if (!amount.contains(".")){
            amount = amount+".";
        for (int i=0;i<len;i++){
                amount = amount+"0";
        }
        }
            return amount;
        }

}
