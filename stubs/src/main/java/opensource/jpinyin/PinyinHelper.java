// Stand-in for jpinyin's PinyinHelper under the package name opensource.jpinyin: hands on to the served jpinyin.
package opensource.jpinyin;

public final class PinyinHelper {

    private PinyinHelper() {
    }

    public static String convertToPinyinString(String str, String separator,
            com.github.stuxuhai.jpinyin.PinyinFormat pinyinFormat) {
        return com.github.stuxuhai.jpinyin.PinyinHelper.convertToPinyinString(str, separator, pinyinFormat);
    }
}
