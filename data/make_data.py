#!/usr/bin/env python3
"""Writes the game's data into src/main/resources: the index /i, packages /0 ... /15 and /dataIGP.

The art and sound are blank placeholders: every sprite frame is one flat box, tunes are a few quiet
notes and the voice clips are silence. Round data is below; the texts are in data/strings.txt.
Run from the project's root: python3 data/make_data.py
"""
import os, struct, zlib

OUT = "src/main/resources"
HERE = os.path.dirname(os.path.abspath(__file__))

# ---- sprites (layout in ASprite.java) -------------------------------------------------------

def sprite(frames=(), anims=(), palettes=(0xFFFFFFFF,), modules=None):
    """frames: (w, h, x, y) boxes, or lists of them, one a frame; anims: lists of (frame, ticks)."""
    mods = list(modules or [])
    out_frames = []
    for frame in frames:
        boxes = frame if isinstance(frame, list) else [frame]
        out_frames.append(struct.pack("B", len(boxes)))
        for w, h, x, y in boxes:
            if (w, h) not in mods:
                mods.append((w, h))
            out_frames.append(struct.pack(">Bhh", mods.index((w, h)), x, y))
    b = struct.pack(">H", len(mods)) + b"".join(struct.pack("BB", w, h) for w, h in mods)
    b += struct.pack(">H", len(frames)) + b"".join(out_frames)
    b += struct.pack(">H", len(anims))
    for a in anims:
        b += struct.pack("B", len(a)) + b"".join(struct.pack("BB", f, t) for f, t in a)
    b += struct.pack("B", len(palettes)) + b"".join(struct.pack(">I", p) for p in palettes)
    return b

# Advance widths close to the device's 9-point sans-serif font, so the drawn characters fit.
NARROW, WIDE = set("il.,:;'!|`ijI"), set("mwMW@%")
def glyph_width(c):
    ch = chr(c)
    if c < 32 or c == 94 or c == 127: return 0
    if ch == " ": return 3
    if ch in NARROW: return 3
    if ch in WIDE: return 9
    if ch in "frt()[]{}/\\-\"": return 4
    if ch.isupper() or c >= 192: return 7
    return 6

def font(height, palettes):
    glyphs = [(glyph_width(c), height if c > 32 and glyph_width(c) else 0) for c in range(256)]
    return sprite(palettes=palettes, modules=glyphs)

def box(w, h, x=0, y=0):
    return (w, h, x, y)

def loop(frame=0, steps=2, ticks=3):
    # The last step lasts one tick: an animation at its end then reads as finished every frame,
    # so two of them that the game waits for together end at the same time.
    return [(frame, ticks)] * (steps - 1) + [(frame, 1)]

WHITE, YELLOW, NONE = 0xFFFFFFFF, 0xFFFFE040, 0x00000000
BACKS = [0xFF203858, 0xFF284828, 0xFF583028, 0xFF484820, 0xFF204850, 0xFF482858, 0xFF383838]

def misc():
    f = [box(6, 8, 0, -4)] * 50
    f[4] = box(9, 9, 0, 0)                                   # wrong-dab cross
    for i in (11, 16): f[i] = box(30, 11, 0, -11)            # right soft key
    for i in (12, 13): f[i] = box(30, 11, 0, 138)            # left soft key
    f[41] = box(12, 12, -6, -6)                              # lock
    f[49] = box(8, 8, 0, 0)                                  # "more games" label
    return sprite(f, [loop(i) for i in range(12)], [0xFF8090A0])

SPRITES = {
    1: [font(11, [WHITE, YELLOW]), font(10, [0xFF101030, 0xFFC00000]), font(11, [WHITE]),
        font(10, [WHITE]), font(11, [YELLOW])],
    2: [sprite([box(18, 18)], [loop(0, 4, 2), loop(0, 6, 2)],
               [0xFFFF9090, 0xFFFFD090, 0xFFFFFF90, 0xFF90FF90, 0xFF90C0FF, 0xFFD0A0FF]),
        sprite([box(4, 4)] * 8, palettes=[YELLOW])],
    3: [sprite([box(128, 149)] + [box(36, 26)] * 4, palettes=[BACKS[l]]) for l in range(7)],
    # frame 2 lies under the balls-left count drawn at (48, 29), and is cleared before each count
    4: [sprite([box(128, 12), box(40, 10), box(16, 12, 46, 28)], palettes=[0xFF101820]) for l in range(7)],
    5: [sprite([box(128, 149)] * 5, palettes=[0xFF182840]),
        sprite([box(90, 12, -45, 2)] * 7, palettes=[0xFF5060A0])],
    6: [sprite([box(50, 70)], palettes=[0xFF806050]) for c in range(3)],
    7: [sprite([box(50, 70)], palettes=[0xFF506080]) for c in range(3)],
    8: [sprite([box(128, 149)], palettes=[0xFF205030]),
        sprite([box(10, 10, 20 + 12 * (i % 7), 30 + 12 * (i // 7)) for i in range(28)],
               [loop(i) for i in range(7)], [0xFFE0C040]),
        sprite([box(128, 149)], palettes=[0xFF403020]),
        sprite([box(20, 20, -10, -10)] * 20, [loop(0, 8, 3), loop(0, 8, 3), loop(0, 8, 3)], [0xFFFF8040])],
    9: [sprite([box(128, 99)], palettes=[0xFF283860])] +
       [sprite([box(50, 40, 0, -40)], [loop(0, 2, 4)] * 4, [0xFF907060]) for i in range(7)],
    10: [misc(),
         sprite([box(12, 12)], [loop(0, 4)], [0xFFFF60A0]),                       # kiss
         sprite([box(20, 20)], [loop(0, 3, 2), loop(0, 3, 2)], [NONE]),           # glass cover
         sprite([box(14, 14)], [loop(0, 4, 2)] * 6, [0xFFE0E060, 0xFF60E060, 0xFFE06060]),
         sprite([box(16, 16)] * 40, palettes=[0xFF60A0E0, 0xFF505050]),           # items
         sprite([box(40, 12, 44, 0)], [loop(0, 6, 2)] * 22, [0xFFF0B030]),        # combo, rewards
         # characters: faces, and in frame 6 the panel under a face and its percentage, which
         # leaves the player's percentage at (93, 115) clear of the third opponent's panel
         sprite([box(18, 18)] * 6 + [[box(18, 18), box(30, 14, 0, 18)]] + [box(18, 18)] * 17,
                [loop(0, 2, 4)] * 3, [0xFFB08060]),
         sprite([box(60, 14, 34, 60)], [loop(0, 8, 3)], [0xFFE04040]),            # hurry up
         sprite([box(40, 24)] * 8, [loop(0, 2, 4)] * 2, [0xFF304050]),            # TV
         sprite([box(8, 8)], [loop(0, 2, 4), loop(0, 4, 2), loop(0, 2, 4)], [0xFFE04040]),
         sprite([box(24, 16, -12, -8)], [loop(0, 2, 6)] * 5, [0xFF5070A0])],    # help controls
    11: [sprite([box(36, 36, -18, 0)] * 6, palettes=[0xFFE0A0C0, 0xFF404040]) for c in range(6)],
    12: [sprite([box(60, 30, -30, -15)], [loop(0, 6, 2)], [0xFF4070C0]),          # publisher logo
         sprite([box(100, 24, 14, 0)], [loop(0, 2, 8)], [0xFFE0B020]),            # game logo
         sprite([box(128, 149)], palettes=[0xFF203050])],                         # splash
}

# ---- rounds (RoundLoader_LoadRound) ---------------------------------------------------------
# Per location 0 (tutorial) .. 6, more opponents, faster balls and bigger rewards; one entry each,
# four rounds per entry.
ITEMS = [[1, 3], [1, 2], [0, 3, 5], [4, 5, 7], [0, 2, 6, 7], [2, 3, 5, 6], [0, 1, 4, 7, 6]]
EVENT_TYPES = [[0], [2, 1], [3, 4], [5, 6], [1, 3], [2, 4, 6], [0, 5, 1]]

def round_data(loc, stage):
    speed = [5, 5, 5, 4, 4, 4, 3][loc]
    opponents = [1, 1, 2, 2, 3, 3, 3][loc]
    line, line2, bingo = 10 + 3 * loc + stage, 20 + 5 * loc + stage, 35 + 7 * loc + 2 * stage
    events = EVENT_TYPES[loc]
    n = len(events)
    b = [1, 3 + loc // 2, 2, speed, 3, bingo, 4, 4 + loc // 2]
    b += [5, len(ITEMS[loc])] + ITEMS[loc]
    b += [6, 1 if loc < 3 else 2, 7, opponents, 8, 1, 9, max(10, 40 - 5 * loc - 2 * stage), 10, 2 if loc < 4 else 1]
    b += [11, n] + events
    b += [12] + [12 + 25 * i + 2 * stage for i in range(n)]
    b += [13] + [i % 2 for i in range(n)]
    b += [14] + [(8 + loc) if i % 2 == 0 else ITEMS[loc][0] for i in range(n)]
    b += [16, line, 17, line2, 0]
    return bytes(x & 0xFF for x in b)

# ---- sound --------------------------------------------------------------------------------------

def midi(notes):
    track = b"\x00\xc0\x00"                                  # piano
    for n in notes:
        track += bytes([0, 0x90, n, 24, 48, 0x80, n, 0])     # quiet, an eighth note each
    track += b"\x00\xff\x2f\x00"
    return b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96) + b"MTrk" + struct.pack(">I", len(track)) + track

def wav(samples):
    data = bytes([128]) * samples                            # 8-bit silence
    return (b"RIFF" + struct.pack("<I", 36 + len(data)) + b"WAVEfmt " +
            struct.pack("<IHHIIHH", 16, 1, 1, 8000, 8000, 1, 8) + b"data" + struct.pack("<I", len(data)) + data)

TUNES = [[60, 64, 67, 72], [60, 62, 64, 65], [67, 65, 64, 62], [57, 60, 64, 60], [62, 66, 69, 66], [64, 67, 71, 67]]

# ---- texts (Text_LoadPack) ----------------------------------------------------------------------

def packs():
    out, cur = {}, None
    for line in open(os.path.join(HERE, "strings.txt"), encoding="latin-1"):
        line = line.rstrip("\n")
        if line.startswith("## pack "):
            cur = int(line.split()[2]); out[cur] = []
        elif cur is not None and line and not line.startswith("#"):
            out[cur].append(line.replace("\\n", "\n"))
    return [("".join(s + "^" for s in out.get(n, []))).encode("latin-1") for n in range(25)]

# ---- /dataIGP (IGP.java) ------------------------------------------------------------------------

def png(w, h, palette, pixels, trns=None):
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xFFFFFFFF)
    raw = b"".join(b"\x00" + bytes(pixels[y * w:(y + 1) * w]) for y in range(h))
    out = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 3, 0, 0, 0))
    out += chunk(b"PLTE", b"".join(struct.pack(">I", c)[1:] for c in palette))
    if trns: out += chunk(b"tRNS", bytes(trns))
    return out + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")

def image(w, h, colour):
    p = png(w, h, [colour], [0] * (w * h))
    return struct.pack("<H", len(p)) + p

def igp():
    strings = [b"MORE GAMES", b"NEW GAMES", b"BEST SELLERS", b"", b"", b"", b"",
               b"BACK", b"VISIT"] + [b""] * 14
    pack = b"".join(s + b"\x00" for s in strings)
    ends, pos = [], 0
    for s in strings:
        pos += len(s) + 1; ends.append(pos)
    c0 = struct.pack("<HH", 0, len(pack)) + pack + struct.pack("<HH", 0, len(strings))
    c0 += b"".join(struct.pack("<H", e) for e in ends[:-1])
    # a 5x8 glyph cell, transparent but for its bottom row, serves every character
    fnt = png(5, 8, [0xFFFFFF, 0x000000], [0] * 35 + [1] * 5, trns=[0])
    glyphs = b"".join(bytes([c, 0, 0, 5, 8]) for c in range(32, 127))
    c1 = struct.pack("<H", len(fnt)) + fnt + struct.pack("<H", len(glyphs)) + glyphs
    c2 = b"".join(image(8, 8, 0xC0C0C0) for i in range(8))
    pages = [image(48, 48, c) for c in (0x4060A0, 0x40A060, 0xA06040)]
    chunks = [c0, c1, c2] + pages
    offs, pos = [], 0
    for c in chunks:
        offs.append(pos); pos += len(c)
    offs.append(pos)
    return struct.pack("<H", len(offs)) + b"".join(struct.pack("<I", o) for o in offs) + b"".join(chunks)

# ---- index and packages -------------------------------------------------------------------------

def main():
    pkgs = [[round_data(l, s) for s in range(4)] for l in range(7)]
    pkgs = [[b"".join(p) for p in pkgs]]
    pkgs += [SPRITES[n] for n in range(1, 13)]
    pkgs.append([midi(t) for t in TUNES])
    pkgs.append([wav(1600), wav(1600)])
    pkgs.append(packs())
    index = struct.pack(">i", len(pkgs))
    os.makedirs(OUT, exist_ok=True)
    for n, entries in enumerate(pkgs):
        index += struct.pack(">i", len(entries))
        pos = 0
        for e in entries:
            assert len(e) <= 26122, (n, len(e))
            index += struct.pack(">ii", pos, len(e)); pos += len(e)
        open(os.path.join(OUT, str(n)), "wb").write(b"".join(entries))
    open(os.path.join(OUT, "i"), "wb").write(index)
    open(os.path.join(OUT, "dataIGP"), "wb").write(igp())

if __name__ == "__main__":
    main()
