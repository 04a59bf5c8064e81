/*
 * Collects unrelated static helpers: an inclusive random int, a ray test that picks the entity
 * nearest the eye along the look direction, and date checks against the system clock's local date.
 * Each holiday check calls today() afresh, and the movable feasts compute their date for the
 * current year: Easter by arithmetic, Thanksgiving with a weekday adjuster and Lunar New Year from
 * a fixed table.
 */
package mod.cyan.digimobs.util;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Month;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Small shared helpers: inclusive random numbers, the entity under the crosshair and the holiday
 * checks, which follow the real date of the machine the game runs on.
 */
public final class Tools {
    private Tools() {
    }

    /** Random whole number from min to max, both included; getRandomNumber(0, 15) has 16 results. */
    public static int getRandomNumber(int min, int max) {
        // Equal or reversed bounds return min instead of throwing: (5, 3) gives 5.
        if (max <= min) return min;
        // nextInt's upper bound is exclusive, hence max + 1.
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }

    /**
     * The entity under the player's crosshair: the nearest pickable entity whose box the line of
     * sight crosses within range, or null. Blocks in between are not checked.
     */
    @Nullable
    public static Entity getPointedEntity(Player player, double range) {
        Vec3 eye = player.m_146892_();
        // end lies range blocks along the look direction from the eye.
        Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(range));
        Entity pointed = null;
        // Distances are compared squared to avoid square roots; nothing farther than range along
        // the ray is chosen.
        double nearest = range * range;
        // Candidates come from the box spanning eye to end, grown by 1 block on every side,
        // excluding the player and entities the predicate rejects.
        for (Entity entity : player.m_9236_().m_6249_(player, new AABB(eye, end).m_82400_(1.0D), e -> e.m_6087_() && !e.m_5833_())) {
            // When the first check holds the hit point is the eye itself, distance 0, which beats
            // every other candidate; otherwise the ray's entry point into the box is used, or no
            // hit.
            Vec3 hit = entity.m_20191_().m_82390_(eye) ? eye : entity.m_20191_().m_82371_(eye, end).orElse(null);
            // With <= an entity at the same distance as the current best replaces it.
            if (hit != null && eye.m_82557_(hit) <= nearest) {
                nearest = eye.m_82557_(hit);
                pointed = entity;
            }
        }
        return pointed;
    }

    private static LocalDate today() {
        // Uses the system default time zone, so two machines can disagree about the day.
        return LocalDate.now();
    }

    /** Pokémon Day, 27 February. The level is not consulted. */
    public static boolean isPokemonDay(@Nullable Level level) {
        LocalDate d = today();
        return d.getMonth() == Month.FEBRUARY && d.getDayOfMonth() == 27;
    }

    /** The whole of October. The level may be null and is not consulted. */
    public static boolean isHalloween(@Nullable Level level) {
        return today().getMonth() == Month.OCTOBER;
    }

    /** US Thanksgiving, the fourth Thursday of November. */
    public static boolean isThanksgiving() {
        LocalDate d = today();
        // Example: when 1 November is a Thursday the result is the 22nd; when it is a Friday, the
        // 28th.
        LocalDate thanksgiving = LocalDate.of(d.getYear(), Month.NOVEMBER, 1)
                .with(TemporalAdjusters.dayOfWeekInMonth(4, DayOfWeek.THURSDAY));
        return d.equals(thanksgiving);
    }

    public static boolean isAprilFools() {
        LocalDate d = today();
        return d.getMonth() == Month.APRIL && d.getDayOfMonth() == 1;
    }

    /** Western Easter, Good Friday to Easter Monday. */
    public static boolean isEaster() {
        LocalDate d = today();
        LocalDate easter = easterSunday(d.getYear());
        // A four-day inclusive window, from two days before Easter Sunday to the day after.
        return !d.isBefore(easter.minusDays(2)) && !d.isAfter(easter.plusDays(1));
    }

    /** Pride month. */
    public static boolean isJune() {
        return today().getMonth() == Month.JUNE;
    }

    /** Christmas Eve to Boxing Day, 24 to 26 December. */
    public static boolean isChristmas() {
        LocalDate d = today();
        return d.getMonth() == Month.DECEMBER && d.getDayOfMonth() >= 24 && d.getDayOfMonth() <= 26;
    }

    /** The Spring Festival: Lunar New Year's day and the 14 days up to the Lantern Festival. */
    public static boolean isChineseNewYear() {
        LocalDate d = today();
        // Checks the start of both the previous and the current year; years without a table entry
        // are skipped, so dates far outside the table never match.
        for (int year = d.getYear() - 1; year <= d.getYear(); year++) {
            LocalDate start = lunarNewYear(year);
            if (start == null) continue;
            long days = ChronoUnit.DAYS.between(start, d);
            // Fifteen days inclusive: with a start on the 10th, day 14 after is the 24th and
            // matches, the 25th does not.
            if (days >= 0 && days <= 14) return true;
        }
        return false;
    }

    /** Gregorian computus (Meeus/Jones/Butcher). */
    private static LocalDate easterSunday(int year) {
        // The intermediate terms of the computus; all of them are integer divisions and
        // remainders.
        int a = year % 19, b = year / 100, c = year % 100, d = b / 4, e = b % 4;
        int f = (b + 8) / 25, g = (b - f + 1) / 3, h = (19 * a + b - d - g + 15) % 30;
        int i = c / 4, k = c % 4, l = (32 + 2 * e + 2 * i - h - k) % 7;
        int m = (a + 11 * h + 22 * l) / 451;
        // The sum h + l - 7m + 114 gives the month by division by 31 and the day by remainder plus
        // one: a sum of 123 gives month 3, day 31.
        int month = (h + l - 7 * m + 114) / 31, day = ((h + l - 7 * m + 114) % 31) + 1;
        return LocalDate.of(year, month, day);
    }

    /** Lunar New Year's day (China) for 2020 to 2040; null outside that table. */
    @Nullable
    private static LocalDate lunarNewYear(int year) {
        int index = year - 2020;
        // Years before 2020 or after 2040 give null.
        if (index < 0 || index >= LUNAR_NEW_YEAR.length) return null;
        int md = LUNAR_NEW_YEAR[index];
        // Each entry packs month * 100 + day, so 125 becomes month 1, day 25.
        return LocalDate.of(year, md / 100, md % 100);
    }

    /**
     * One entry per year from 2020, indexed by year - 2020; extending the range means appending
     * entries in year order.
     */
    private static final int[] LUNAR_NEW_YEAR = {
            125, 212, 201, 122, 210, 129, 217, 206, 126, 213, // 2020-2029
            203, 123, 211, 131, 219, 208, 128, 215, 204, 124, // 2030-2039
            212 // 2040
    };
}
