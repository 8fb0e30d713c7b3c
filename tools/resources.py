#!/usr/bin/env python3
"""Writes the game's resource files into src/main/resources: placeholder art (blank or one plain
colour), the English string table, invented team and player names, formations and silent sounds.
Run from the project root: python3 tools/resources.py"""
import os
import struct
import zlib

OUT = "src/main/resources"
os.makedirs(OUT, exist_ok=True)
W, H = 112, 66  # map size in 16-px cells


def put(name, data):
    with open(os.path.join(OUT, name.lstrip('/')), 'wb') as f:
        f.write(data)


def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b


def png(w, h, pixel):
    """pixel(x, y) -> (r, g, b, a)"""
    rows = b''.join(b'\0' + b''.join(bytes(pixel(x, y)) for x in range(w)) for y in range(h))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


def plain(w, h, rgb):
    return png(w, h, lambda x, y: rgb + (255,))


CLEAR = lambda x, y: (0, 0, 0, 0)


def rle(w, h, argb):
    """The run-length format of GameCanvas.loadImage: one palette of one colour."""
    n = w * h
    runs = b'\xf0' * (n // 16) + (bytes([(n % 16 - 1) << 4]) if n % 16 else b'')
    return b'RLE0' + struct.pack('>HHBBIBBI', w, h, 0, 4, 0, 1, 1, argb) + runs


def font(widths, cell, rgb):
    """Glyph cells stacked vertically, each filled over its glyph's width."""
    return png(max(widths), cell * len(widths),
               lambda x, y: rgb + (255,) if x < widths[y // cell] else (0, 0, 0, 0))


# ---- strings: /cc.b entries 0..162; 52..162 also form the /ms.b bank ----
S = [''] * 163
S[0] = '/sprites.png'
S[4], S[5], S[6], S[7], S[8] = '/flags.b', '/bigflags.b', '/digits.png', '/digits_small.png', '/extra.b'
S[10:18] = ['/title.png', '/band.png', '/stadium.png', '/icons.png', '/preload.png', '/splash.png',
            '/trophy.png', '/goal.b']
S[18:26] = ['/font_big.png', '/font.png', '/font_hi.png', '/font_alt.png',
            '/accents_big.png', '/accents.png', '/accents_hi.png', '/accents_alt.png']
S[31:41] = ['OK'] * 10
S[42:52] = ['English'] + ['Language %d' % i for i in range(2, 11)]
texts = {
    52: 'Menu', 53: 'Match settings', 54: 'Select team', 55: 'Select kits', 57: 'Fixtures',
    58: 'Match statistics', 59: 'Results', 60: 'Line-up', 61: 'OK',
    66: 'Friendly', 67: 'Cup', 68: 'Training', 69: 'Sound', 70: 'Help', 71: 'About', 72: 'Exit',
    73: 'On', 74: 'Off', 75: 'Time', 76: 'Difficulty', 80: 'Easy', 81: 'Normal', 82: 'Hard',
    85: 'Continue', 86: 'Sound', 87: 'Help', 88: 'Line-up', 89: 'Quit match', 90: 'Exit game',
    92: 'New cup', 93: 'Continue cup', 94: 'Cup table', 95: 'W', 96: 'D', 97: 'L', 98: 'F', 99: 'A',
    100: 'P', 102: 'Group', 103: 'First half', 104: 'Second half', 105: 'Extra time 1',
    106: 'Extra time 2', 108: 'Corner', 109: 'Goal kick', 111: 'Throw-in', 112: 'Penalty',
    113: 'Offside', 114: 'Free kick', 115: 'OG', 116: 'ATT', 117: 'DEF', 118: 'ABCD',
    120: 'SPD', 121: 'SHT', 122: 'PAS', 123: 'TKL', 124: 'CTL', 125: 'HDR', 126: 'Select',
    127: 'Back', 128: 'Skip', 129: 'GK', 130: 'DEF', 131: 'MID', 132: 'FWD', 134: 'Yes', 135: 'No',
    136: 'Out of the cup', 137: 'Cup winners', 139: 'Paused', 142: 'Enable sound?',
    144: 'Possession', 145: 'Shots', 146: 'On target', 147: 'Corners', 148: 'Fouls',
    149: 'Offsides', 150: 'Saves', 151: 'Pass accuracy',
    152: 'Welcome to Football. Pick a mode and press Select.',
    153: 'Move: joystick or 2 4 6 8^Diagonals: 1 3 7 9^Pass or shoot: 5 or fire^Tackle: fire^'
         'Pause: left soft key^^Friendly: one match^Cup: 32 teams in 8 groups^then knockout rounds^'
         'Training: practise alone',
    155: 'Choose the kits for both teams', 156: 'commits a foul', 157: 'commits a foul',
    158: 'put the ball out', 159: 'is offside',
    160: 'Football^A game for Java phones^^-Thanks for playing', 161: 'Half time', 162: 'Full time',
}
for k, v in texts.items():
    S[k] = v

# ---- sprites: one sheet in one plain colour; white is the kit colour of player variants ----
SHEET = [(0, 0, 3, 12), (4, 0, 8, 14), (12, 0, 4, 4), (16, 0, 3, 3), (20, 0, 8, 8), (28, 0, 8, 52),
         (36, 0, 16, 16)]  # flag, player, ball, dot, mark, goal, centre icon
put('/sprites.png', png(52, 52, lambda x, y: (255, 255, 255, 255) if any(
    sx <= x < sx + w and sy <= y < sy + h for sx, sy, w, h in SHEET) else (0, 0, 0, 0)))


def frame(part, anchor_bottom=True):
    sx, sy, w, h = SHEET[part]
    return (sx, sy, w, h, -(w // 2), -h if anchor_bottom else -(h // 2))


def objdef(image, frames, anims):
    body = bytes([image]) + struct.pack('>H', len(frames))
    body += b''.join(struct.pack('>6h', *f) for f in frames) + bytes([len(anims)])
    body += b''.join(bytes([len(a)]) + b''.join(struct.pack('>H', i) for i in a) for a in anims)
    return struct.pack('>H', len(body)) + body


# Shared definition: frame 0 flag, 1..139 player (138/139 the kit preview), 140 dot, 141 mark.
shared_anims = [[1]] * 47
shared_anims[0] = [0]
shared_anims[5] = shared_anims[6] = [141]
shared_anims[9] = shared_anims[10] = shared_anims[11] = [140]
shared_anims[46] = [138, 139]
objects = [
    objdef(0, [frame(0)] + [frame(1)] * 139 + [frame(3, False), frame(4, False)], shared_anims),
    objdef(0, [frame(2)], [[0]]),
    objdef(0, [frame(5, False)], [[0]]),
    objdef(0, [frame(6, False)], [[0]]),
    objdef(255, [frame(6)], [[0]]),  # overlay: no art
]

# ---- formation (/bb.b): per player x, y (world units, attacking +x), line-up position, role ----
FORMATION = [(-500, 0, 0, 0), (-380, -200, 1, 1), (-400, -70, 1, 1), (-400, 70, 1, 1), (-380, 200, 1, 1),
             (-220, -220, 2, 2), (-240, -75, 2, 2), (-240, 75, 2, 2), (-220, 220, 2, 2),
             (-60, -70, 3, 3), (-90, 70, 3, 3)]
put('/bb.b', bytes([1, 0]) + b''.join(struct.pack('>hhBB', *p) for p in FORMATION))

entities = b''
for side in range(2):
    for i, (x, y, _, _) in enumerate(FORMATION):
        entities += struct.pack('>BBBBhh', 0, 0, 0, side * 11 + i, x if side == 0 else -x, y)
entities += struct.pack('>BBBBhh', 2, 0, 1, 1, 0, 0)           # ball
entities += struct.pack('>BBBBhh', 4, 0, 2, 0, -540, 0)        # goals
entities += struct.pack('>BBBBhh', 4, 0, 2, 0, 540, 0)
entities += struct.pack('>BBBBhh', 1, 0, 0, 2, 0, 0)           # corner flag (marker)
entities += struct.pack('>BBBBhh', 5, 64, 3, 3, 0, 0)          # centre icon
entities += struct.pack('>BBBBhh', 5, 64, 4, 4, 0, 0)          # overlay
entities += struct.pack('>BBBBhh', 5, 64, 0, 5, 0, 0)          # kit preview
n_entities = 22 + 7

cc = struct.pack('>H', 0) + struct.pack('>H', len(S)) + b'\0' * (4 * len(S)) + b''.join(utf(s) for s in S)
cc += struct.pack('>HIHHHHHH', 1, 12 + W * H * 2, 0, 0, W, H, 16, 16) + b'\0\xff' * (W * H)
cc += struct.pack('>HH', 0, n_entities) + entities
cc += struct.pack('>H', len(objects)) + b''.join(objects)
put('/cc.b', cc)
put('/ms.b', struct.pack('>10I', *[40] * 10) + b''.join(utf(s) for s in S[52:163]))

# ---- teams (/aa.b) ----
pack = bytes([50 + (p * 37) % 41 for p in range(32)])
for p in range(32):
    home = p % 20
    pack += b'T%02d' % (p + 1) + bytes([home, (home + 3) % 20, (home + 7) % 20,
                                        (home + 10) % 20, (home + 13) % 20, (home + 17) % 20,
                                        1 + p % 5]) + struct.pack('>h', 448 + 33 * p) + bytes([(p * 57) % 256])
for p in range(32):
    for m in range(11):
        k = p * 11 + m
        pack += bytes([((k % 4) << 6) | ((k % 5) << 3), (k * 29) % 256, (k * 7) % 16])
assert len(pack) == 1504
names = b''.join(utf('Team %d' % (p + 1)) for p in range(32))
names += b''.join(utf('Player %d' % (m + 1)) for p in range(32) for m in range(11))
put('/aa.b', pack + b'\0' * 22 + names)

# ---- sounds (/dd.b): five silent WAVs (clips 0-4), four empty MIDI tracks (clips 5-8) ----
wav = b'RIFF' + struct.pack('<I', 116) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, 8000, 8000, 1, 8)
wav += b'data' + struct.pack('<I', 80) + b'\x80' * 80
midi = b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', 11)
midi += bytes([0, 0xff, 0x51, 3, 0x07, 0xa1, 0x20, 0, 0xff, 0x2f, 0])
clips = [wav] * 5 + [midi] * 4
offsets = [sum(len(c) for c in clips[:i]) for i in range(10)]
put('/dd.b', struct.pack('<11I', 10, *offsets) + b''.join(clips))

# ---- images ----
put('/a.b', rle(80, 160, 0xff3c8c3c))     # pitch tiles: opaque green
put('/b.b', rle(128, 112, 0))             # second tile layer: transparent
put('/flags.b', rle(14, 448, 0xffc0c0c0))
put('/bigflags.b', rle(16, 320, 0xffc0c0c0))
put('/goal.b', rle(30, 9, 0xffffffff))
put('/extra.b', rle(1, 1, 0))
put('/logo.png', plain(96, 48, (80, 80, 80)))
put('/ojom.png', plain(96, 48, (120, 120, 120)))
put('/splash.png', plain(176, 208, (30, 60, 30)))
put('/title.png', plain(176, 60, (60, 90, 140)))
put('/band.png', plain(239, 36, (200, 200, 200)))
put('/stadium.png', plain(176, 82, (50, 70, 100)))
put('/trophy.png', plain(48, 40, (200, 170, 40)))
put('/preload.png', plain(1, 1, (0, 0, 0)))
put('/icons.png', png(40, 26, CLEAR))
put('/digits.png', font([6] * 10, 9, (255, 255, 255)))
put('/digits_small.png', font([5] * 10, 7, (255, 255, 255)))
F0 = [6, 6, 6, 6, 6, 6, 6, 6, 2, 6, 6, 6, 8, 6, 6, 6, 7, 6, 6, 6, 6, 7, 8, 6, 6, 6, 8, 8, 8, 8]
F1 = [4, 4, 4, 4, 4, 4, 4, 4, 1, 3, 4, 3, 4, 4, 4, 4, 4, 4, 4, 3, 4, 4, 4, 4, 3, 4, 4, 1, 4, 4, 4, 4, 4, 4,
      4, 4, 2, 2, 3, 2, 3, 4, 4, 4, 4, 4, 3, 2, 2, 4, 4, 4]
put('/font_big.png', font(F0, 9, (255, 255, 255)))
put('/font.png', font(F1, 5, (255, 255, 255)))
put('/font_hi.png', font(F1, 5, (255, 230, 0)))
put('/font_alt.png', font(F1, 5, (150, 150, 150)))
put('/accents_big.png', png(11, 30, CLEAR))
for name in ('/accents.png', '/accents_hi.png', '/accents_alt.png'):
    put(name, png(4, 30, CLEAR))
