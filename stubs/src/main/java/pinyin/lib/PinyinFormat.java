// Stand-in for jpinyin's PinyinFormat under the package name pinyin.lib: hands on to the served jpinyin.
package pinyin.lib;

public final class PinyinFormat {

    public static final com.github.stuxuhai.jpinyin.PinyinFormat WITHOUT_TONE =
            com.github.stuxuhai.jpinyin.PinyinFormat.WITHOUT_TONE;

    private PinyinFormat() {
    }
}
