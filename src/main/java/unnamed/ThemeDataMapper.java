/*
 * An RxJava mapping step that turns the server's theme reply into its list, shared through one
 * stateless INSTANCE.
 */
package unnamed;

import com.telrabex.securityapp.dto.ThemeDetailDto;
import com.telrabex.securityapp.dto.ThemeDto;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

/**
 * Takes the theme list out of the server's answer; a missing "data" gives an empty list.
 */
public final class ThemeDataMapper implements Function<ThemeDto, List<ThemeDetailDto>> {

    public static final ThemeDataMapper INSTANCE = new ThemeDataMapper();

    @Override
    public List<ThemeDetailDto> apply(ThemeDto themes) {
        // A null themes argument throws, and each empty answer is a fresh mutable ArrayList.
        return themes.getData() == null ? new ArrayList<>() : themes.getData();
    }
}
