#!/usr/bin/env bash
# Makes the placeholder art listed below into src/main/res/drawable: one filled rectangle each, PNG of
# few colours. An image-only button's image carries a short word naming the button, in DejaVu Sans
# Condensed Bold (Debian's fonts-dejavu-extra), white or near-black, whichever reads better on the
# colour; a shape under its own text carries none. A button with states gets one image per state,
# <name>_<state>.png, and a selector <name>.xml. Needs ImageMagick (Debian's imagemagick).
# Run: bash placeholder-art.sh   (CONVERT=... picks another ImageMagick convert). To add an image, add
# its line below (name, size, colour(s), word) and run the script again: the same lines make the same
# files, and it rewrites only the files it lists.
set -euo pipefail
out=$(cd "$(dirname "$0")" && pwd)/src/main/res/drawable
convert=${CONVERT:-/usr/bin/convert}
font=/usr/share/fonts/truetype/dejavu/DejaVuSansCondensed-Bold.ttf
# sizes (px at mdpi): grid = home menu icon, tab = tab bar icon, btn = image button, sq = image button
# 48dp wide (an ImageButton centres its image uncut only inside its bounds)
grid=120x60 tab=64x32 btn=64x28 sq=44x32

# ink <colour>: the text colour with the higher contrast (WCAG) on the colour
ink() {
  local c=${1#\#}
  awk -v r=$((16#${c:0:2})) -v g=$((16#${c:2:2})) -v b=$((16#${c:4:2})) '
    function l(v) { v /= 255; return v <= 0.03928 ? v / 12.92 : ((v + 0.055) / 1.055) ^ 2.4 }
    BEGIN { L = 0.2126 * l(r) + 0.7152 * l(g) + 0.0722 * l(b)
            print (1.05 / (L + 0.05) >= (L + 0.05) / 0.0652) ? "#FFFFFF" : "#212121" }'
}

# png <file> <size WxH> <colour> [<word>]: the rectangle, with the word (may hold \n) at a pointsize of
# 4/10 of the height, or smaller where it needs less to fit
png() {
  local w=${2%x*} h=${2#*x} pad text
  pad=$(( h / 8 > 2 ? h / 8 : 2 ))
  local shape=(-size "$2" "xc:$3")
  if [ -n "${4:-}" ]; then
    text=$(printf '%b' "$4")
    local fit=(-size "$((w - 2 * pad))x$((h - 2 * pad))" caption:"$text")
    read -r tw th < <("$convert" -font "$font" -pointsize $((h * 4 / 10)) label:"$text" -format '%w %h\n' info:)
    (( tw <= w - 2 * pad && th <= h - 2 * pad )) && fit=(-pointsize $((h * 4 / 10)) label:"$text")
    shape=(-background "$3" -fill "$(ink "$3")" -font "$font" -gravity center "${fit[@]}" -extent "$2")
  fi
  "$convert" "${shape[@]}" -colors 8 -strip -define png:exclude-chunks=date,time "PNG8:$out/$1.png"
}

# icon <name> <size> <colour> [<word>]: one image (no word: a plain shape under its own text)
icon() { png "$@"; }

# states <name> <size> <word> <state>=<colour>...: one image per state, <name>_<state>.png, and the
# selector <name>.xml. States: disabled (not enabled), pressed, current (activated), normal (the rest).
states() {
  local name=$1 size=$2 word=$3; shift 3
  local items="" s c
  for s in disabled pressed current normal; do
    for pair in "$@"; do
      [ "${pair%%=*}" = "$s" ] || continue
      c=${pair#*=}
      png "${name}_$s" "$size" "$c" "$word"
      case $s in
        disabled) items+="    <item android:state_enabled=\"false\" android:drawable=\"@drawable/${name}_$s\" />"$'\n' ;;
        pressed) items+="    <item android:state_pressed=\"true\" android:drawable=\"@drawable/${name}_$s\" />"$'\n' ;;
        current) items+="    <item android:state_activated=\"true\" android:drawable=\"@drawable/${name}_$s\" />"$'\n' ;;
        normal) items+="    <item android:drawable=\"@drawable/${name}_$s\" />"$'\n' ;;
      esac
    done
  done
  rm -f "$out/$name.png"
  printf '%s\n%s\n%s%s\n' '<?xml version="1.0" encoding="utf-8"?>' \
    "<!-- Made by placeholder-art.sh${word:+: $(printf '%b' "$word" | tr '\n' ' ')} -->" \
    "<selector xmlns:android=\"http://schemas.android.com/apk/res/android\">"$'\n' "$items</selector>" > "$out/$name.xml"
}

# tab <name> <word> <colour> <pressed colour>: a tab bar icon; the current module's tab is amber.
# A pressed button is a light tint of its colour.
tab() { states "$1" "$tab" "$2" pressed="$4" current="#FFB300" normal="$3"; }
# A badge variant (home "_n", tab "_bd") says "new", on a darker shade of its icon's colour.

# Home menu icons: each module's getIcon() (badge variants: <icon>_n)
states ic_menu_fmc_selector          "$grid" "Find my Car"        pressed=#90CAF9 normal=#1565C0
states ic_menu_fmc_selector_n        "$grid" "Find my Car\nnew"   pressed=#90CAF9 normal=#0D47A1
states ic_menu_triprally_selector    "$grid" "Trip Rally"         pressed=#A5D6A7 normal=#2E7D32
states ic_menu_pre_delivery_selector "$grid" "Pre-delivery"       pressed=#CE93D8 normal=#6A1B9A
icon ic_shop_menu                    "$grid" "#EF6C00" "Shop"
icon ic_shop_menu_n                  "$grid" "#BF360C" "Shop\nnew"
icon ic_password_reminder            "$grid" "#00695C" "Password"
icon ic_insurance                    "$grid" "#283593" "Insurance"
icon service_info_ic                 "$grid" "#4E342E" "Service"
icon ic_setting_user_pad             "$grid" "#4527A0" "Account"
icon ic_close_grey                   "$grid" "#757575" "Close"

# Tab bar icons: each module's getTabMenuIcon() (badge variants: <icon>_bd); the tab bar's home button
tab ic_tab_fmc_selector    "Find my Car"            "#1565C0" "#90CAF9"
tab ic_tab_fmc_selector_bd "Find my Car\nnew"       "#0D47A1" "#90CAF9"
tab ic_tab_sos_selector    "SOS"                    "#C62828" "#EF9A9A"
tab ic_setting_user        "Account"                "#4527A0" "#B39DDB"
tab ic_setting_user_bd     "Account\nnew"           "#311B92" "#B39DDB"
tab ic_setting_car         "Vehicle\nsettings"      "#37474F" "#B0BEC5"
tab ic_setting_car_bd      "Vehicle\nsettings new"  "#1C262B" "#B0BEC5"
tab icon_vehicle           "My Vehicle"             "#00838F" "#80DEEA"
tab icon_vehicle_bd        "My Vehicle\nnew"        "#005662" "#80DEEA"
icon btn_tab_home          "$tab" "#546E7A" "Home"

# Title bars and the launcher's screens
icon logo_navigation_white      "$sq"  "#263238" "Menu"
icon btn_back_on                "$sq"  "#455A64" "Back"
icon navigation_icon_back_white "$btn" "#263238" "Back"
icon shopmenu_btn_share         "$btn" "#1565C0" "Share"
states web_btn_back    "$btn" "Back"    disabled=#E0E0E0 pressed=#80CBC4 normal=#00695C
states web_btn_forward "$btn" "Forward" disabled=#E0E0E0 pressed=#80CBC4 normal=#00695C
icon web_btn_reload    "$btn" "#00695C" "Reload"
icon icon_close        "$btn" "#616161" "Close"
icon btn_plus          "$sq"  "#EF6C00" "+"
icon btn_minus         "$sq"  "#FFCC80" "−"

# Service info and history
icon sgi_call     "$sq"  "#00695C" "Call"
icon si_ic_pdf    "$sq"  "#C62828" "PDF"
icon si_ic_edit   "$sq"  "#1565C0" "Edit"
icon si_ic_sort   "$sq"  "#00838F" "Sort"
icon si_ic_filter "$sq"  "#6A1B9A" "Filter"
icon si_ic_dealer "$sq"  "#2E7D32" "Dealer"

# Find my Car
icon ic_pin_geofencing "$sq"  "#F9A825" "Geo-\nfence"
icon fmc_btn_geofence  "$btn" "#F9A825" "Geofence"
icon fmc_btn_current   "$btn" "#1565C0" "My\nlocation"
icon fmc_btn_car       "$btn" "#2E7D32" "Car"
icon ic_down           "$btn" "#455A64" "Show"
icon ic_up             "$btn" "#90A4AE" "Hide"

# My Vehicle
icon my_vehicle_btn_add      "$btn" "#1565C0" "Add\nvehicle"
icon my_vehicle_btn_back     "$btn" "#455A64" "Back"
icon my_vehicle_btn_call     "$btn" "#00695C" "Call"
icon my_vehicle_btn_clear    "$btn" "#757575" "Clear"
icon my_vehicle_btn_edit     "$btn" "#1565C0" "Edit"
icon my_vehicle_btn_end      "$btn" "#C62828" "End\nparking"
icon my_vehicle_btn_find     "$btn" "#00838F" "Find"
icon my_vehicle_btn_list     "$btn" "#37474F" "All\nvehicles"
icon my_vehicle_btn_mic      "$btn" "#2E7D32" "Speak"
icon my_vehicle_btn_settings "$btn" "#4527A0" "Vehicle\nsettings"
icon my_vehicle_btn_share    "$btn" "#1565C0" "Share"
icon my_vehicle_btn_unlink   "$btn" "#C62828" "Unlink"
icon vehicle_info_icon_wishlist        "$btn" "#CFD8DC" "☆\nFavourite"
icon vehicle_info_icon_wishlist_active "$btn" "#FFB300" "★\nFavourite"
icon ic_microphone  "$btn" "#2E7D32" "Speak"
icon ic_stop_button "$btn" "#C62828" "Stop"

# Trip Rally and Drive Trip
icon trip_ic_remove      "$btn" "#C62828" "Remove"
icon trip_fab_add_member "$btn" "#2E7D32" "Add\nmember"
icon sgb_t_navi          "$btn" "#1565C0" "Navigate"
icon drive_trip_btn_zoom "$btn" "#37474F" "Zoom"

# Plain shapes under their own text: the launcher's title bar back button, the engine state
states btn_back_selector 24x24 "" pressed=#90A4AE normal=#ECEFF1
icon bg_engine_on  24x24 "#E8F5E9"
icon bg_engine_off 24x24 "#EEEEEE"
# The screens' window backgrounds, light under dark text
icon image_background01           24x24 "#ECEFF1"
icon image_background04           24x24 "#E3F2FD"
icon insurance_image_background01 24x24 "#E8EAF6"
icon insurance_image_background04 24x24 "#F3E5F5"
# Served by the launcher's server replacement (stubs/server/data), not a drawable: home's default car
# image (service keys 29-M01/29-M03), the band that opens My Vehicle
out=${out%/src/main/res/drawable}/stubs/server/data icon launcher_car 100x60 "#1565C0" "My car"
