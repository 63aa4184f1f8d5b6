/*
 * Provides a list of name particles and removes the longest one that begins a given name.
 */
package es.velderix.kolibri;

import java.util.Arrays;
import java.util.Comparator;

public class Names {
    @SuppressWarnings("SpellCheckingInspection")
    public static String[] particleArray() {
        return new String[]{"'t", "À", "A", "Ab", "Af", "Al", "Am", "And", "Ap", "Auf", "Auf der", "Bar", "Ben",
                "Bin", "D'", "Da", "Dai", "Dal", "Dall'", "Dalla", "Dalle", "De", "De", "De", "De la", "De las",
                "De los", "De'", "Degli", "Dei", "Del", "Dela", "Dell'", "Della", "Delle", "Dello", "Den", "Den", "Der",
                "Der", "Des", "Di", "Do", "Dos", "Du", "E", "É", "El", "En", "Et", "Fan", "Filho", "Fitz", "Große",
                "Grosse", "I", "Ibn", "In", "L'", "La", "Las", "Le", "Li", "Lo", "Los", "M'", "Mac", "Mc", "N'", "No",
                "Ní", "Ó", "O", "Och", "Of", "Op de", "Saint", "Sainte", "San", "Sant", "Santa", "Santo", "St", "Ste",
                "T'", "Te", "Ten", "Ten", "Ter", "Ter", "Thoe", "Tot", "Und", "Und der", "Van", "Van", "Van de",
                "Van den", "Van der", "Van het", "Vande", "Vanden", "Vander", "Ver", "Vom", "Von", "Von den", "Von der",
                "Von und zu", "Y", "Z", "Ze", "Zu", "Zum", "Zur"};
    }

    /**
     * Returns name without last name particles.
     */
    public static String lstrip(String input) {
        // Candidates are the particles the input starts with, matched case-sensitively. The
        // longest candidate is removed together with one following space through a "^particle "
        // pattern. "Van der Berg" matches "Van", "Van de" and "Van der", so "Van der" goes and
        // "Berg" is left. If that longest prefix is not followed by a space, as "Dela" in
        // "Delacroix", nothing is removed. With no candidate the input is returned unchanged.
        return Arrays.stream(particleArray())
                .filter(input::startsWith)
                .max(Comparator.comparingInt(String::length))
                .map(particle -> input.replaceFirst("^" + particle + " ", ""))
                .orElse(input);
    }
}
