#!/bin/sh
# Stand-in for the host system's Java plug-in layout: makes the plug-ins that
# apple.util.JavaPluginSelector links exist as empty placeholder bundles, makes the folder it links
# them in, links the in-process plug-in there as an installed system has it, and, where the
# machine has no /usr/bin/open, installs stubs/open in its place. Safe to run again.
set -e
resources=/System/Library/Frameworks/JavaVM.framework/Resources
deploy="$resources/Deploy.bundle/Contents/Resources"
links="/Library/Internet Plug-Ins"
mkdir -p "$resources/JavaPluginCocoa.bundle" "$resources/JavaPlugin2.plugin" \
    "$deploy/JavaPlugin2_WebKit.bundle" "$deploy/JavaPlugin2_NPAPI.plugin" "$links"
if [ ! -L "$links/JavaPluginCocoa.bundle" ] && [ ! -L "$links/JavaPlugin2_NPAPI.plugin" ]; then
    ln -s "$deploy/JavaPlugin2_WebKit.bundle" "$links/JavaPlugin2_WebKit.bundle"
    ln -s "$deploy/JavaPlugin2_NPAPI.plugin" "$links/JavaPlugin2_NPAPI.plugin"
fi
[ -e /usr/bin/open ] || install -m 755 "$(dirname "$0")/open" /usr/bin/open
