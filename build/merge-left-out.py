#!/usr/bin/env python3
# git merge driver for build/left-out.txt (set up with: git config merge.leftout.driver "python3 build/merge-left-out.py %O %A %B").
# A line stays if both sides keep it from the base, or if either side added it (a renamed entry).
import sys
o, a, b = (set(l for l in open(p).read().splitlines() if l) for p in sys.argv[1:4])
res = {l for l in o if l in a and l in b} | (a - o) | (b - o)
open(sys.argv[2], 'w').write(''.join(l + '\n' for l in sorted(res, key=lambda s: s.encode())))
